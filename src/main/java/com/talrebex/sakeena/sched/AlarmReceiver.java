/*
 * Receives the alarms that Scheduler arms. A prayer alarm acts once per prayer and day (the key in
 * Prefs.lastAdhanKey) by that prayer's adhan mode: 0 off, 1 the full adhan of the chosen muezzin,
 * 2 the short adhan, 3 a notification, 4 a silent notification; an adhan the audio manager refuses
 * becomes a notification. Then the two-day window is armed again. The reminder alarm posts a
 * notice; the Rahiq alarm arms the next one and plays the chosen phrase unless quiet hours or the
 * daily limit say otherwise.
 */
package com.talrebex.sakeena.sched;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrebex.sakeena.R;
import com.talrebex.sakeena.audio.AudioPriorityManager;
import com.talrebex.sakeena.core.DhikrPhrases;
import com.talrebex.sakeena.core.Prefs;

import java.io.File;
import java.util.Calendar;

/** Handles prayer, pre-reminder and Rahiq alarms. */
public class AlarmReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context c, Intent i) {
        Prefs p = Prefs.get(c);
        int prayer = i.getIntExtra(Scheduler.EXTRA_PRAYER, 0);
        if (Scheduler.ACTION_PRAYER.equals(i.getAction())) {
            String key = Prefs.today() + ":" + prayer;
            if (!key.equals(p.lastAdhanKey())) {
                p.setLastAdhanKey(key);
                adhan(c, p, prayer);
            }
            Scheduler.scheduleAll(c);
        } else if (Scheduler.ACTION_PRE.equals(i.getAction())) {
            Notifier.before(c, prayer, p.preReminder());
        } else if (Scheduler.ACTION_RAHIQ.equals(i.getAction()) && p.rahiqEnabled()) {
            Scheduler.scheduleRahiqNext(c);
            rahiq(c, p);
        }
    }

    private static void adhan(Context c, Prefs p, int prayer) {
        int mode = p.adhanMode(prayer);
        if (mode == 3 || mode == 4) Notifier.prayer(c, prayer, mode == 4);
        if (mode != 1 && mode != 2) return;
        int res = mode == 2 ? R.raw.adhan_short : p.reciter() == 1 ? R.raw.adhan_fakhry : R.raw.adhan_full;
        Uri u = Uri.parse("android.resource://" + c.getPackageName() + "/" + res);
        if (!AudioPriorityManager.get(c).request(30, "adhan", u, false, ok -> {}, 0))
            Notifier.adhanMissed(c, prayer);
    }

    private static void rahiq(Context c, Prefs p) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // 24 means midnight; a start after the end spans midnight, e.g. 23 to 6.
        int from = p.rahiqQuietStart() % 24, to = p.rahiqQuietEnd() % 24;
        boolean quiet = from <= to ? hour >= from && hour < to : hour >= from || hour < to;
        if (p.rahiqQuietEnabled() && quiet) return;
        String today = Prefs.today();
        int count = today.equals(p.rahiqCountDate()) ? p.rahiqCount() : 0;
        if (p.rahiqDailyLimit() > 0 && count >= p.rahiqDailyLimit()) return;
        DhikrPhrases.Phrase ph = DhikrPhrases.byId(p.rahiqPhrase());
        String voice = p.customVoice(ph.id);
        Uri u = voice != null && new File(voice).exists() ? Uri.fromFile(new File(voice))
                : ph.bundledRaw != 0 ? Uri.parse("android.resource://" + c.getPackageName() + "/" + ph.bundledRaw)
                : null;
        if (u != null && AudioPriorityManager.get(c).request(10, "rahiq", u, false, ok -> {}, p.rahiqPolicy()))
            p.bumpRahiqCount(today);
    }
}
