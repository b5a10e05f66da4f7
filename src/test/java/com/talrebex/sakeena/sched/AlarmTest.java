/*
 * Tests the alarm path end to end. Scheduler arms AlarmManager, and either the shadow fires an
 * alarm or a broadcast imitates the delivery to AlarmReceiver. The outcome is then read from the
 * audio arbiter, Prefs, posted notifications and the re-armed alarms.
 */
package com.talrebex.sakeena.sched;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;

import com.talrebex.sakeena.R;
import com.talrebex.sakeena.audio.AudioPriorityManager;
import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.ui.AppCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

/** J9 and J10: the alarms as AlarmManager delivers them, and Scheduler's window. */
public class AlarmTest extends AppCase {
    /**
     * Sends the action and prayer extra a scheduled alarm carries without going through
     * AlarmManager, then idles so the receiver runs.
     */
    private void prayerAlarmFor(int prayer, String action) {
        app().sendBroadcast(new Intent(app(), AlarmReceiver.class).setAction(action).putExtra(Scheduler.EXTRA_PRAYER, prayer));
        idle();
    }

    /**
     * Fires the earliest scheduled alarm and lets its receiver run.
     */
    private void fireNext() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
    }

    @Test public void prayerAlarmPlaysChosenMuezzinOnceAndReArms() {
        prefs().setReciter(1);
        Scheduler.scheduleAll(app());
        ShadowAlarmManager.ScheduledAlarm a = alarms().peekNextScheduledAlarm();
        // The prayer is read from the alarm's saved intent, since which prayer comes next depends
        // on when the test runs.
        int prayer = shadowOf(a.operation).getSavedIntent().getIntExtra(Scheduler.EXTRA_PRAYER, -1);
        ShadowMediaPlayer[] made = new ShadowMediaPlayer[1];
        // The listener captures the shadow of the player the receiver builds, so its data source
        // can be checked against reciter 1's recording.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made[0] = shadow);
        alarms().fireAlarm(a);
        idle();
        assertEquals("adhan", playing());
        assertEquals(DataSource.toDataSource(app(), raw(R.raw.adhan_fakhry)), made[0].getDataSource());
        assertEquals(Prefs.today() + ":" + prayer, prefs().lastAdhanKey());
        assertTrue("re-armed", prayerAlarm(prayer, 1) > 0);

        AudioPriorityManager.get(app()).stopAll();
        // A second delivery for the same prayer, with lastAdhanKey already holding today's key, is
        // expected to stay silent.
        prayerAlarmFor(prayer, Scheduler.ACTION_PRAYER);
        assertNull("never twice for one prayer", playing());
    }

    @Test public void notificationModesReminderAndCall() {
        // The notice ids seen here are 100 + prayer, so index 5 posts id 105; the pre-reminder for
        // prayer 2 posts 502.
        prefs().setAdhanMode(5, 3);
        prayerAlarmFor(5, Scheduler.ACTION_PRAYER);
        assertNull(playing());
        assertEquals("حان وقت العشاء", title(note(105)));
        prefs().setAdhanMode(4, 4);
        prayerAlarmFor(4, Scheduler.ACTION_PRAYER);
        assertEquals("quiet", note(104).getChannelId());

        prefs().setPreReminder(10);
        prayerAlarmFor(2, Scheduler.ACTION_PRE);
        assertEquals("الظهر بعد 10 دقيقة", title(note(502)));

        app().getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        prayerAlarmFor(3, Scheduler.ACTION_PRAYER);
        assertNull(playing());
        assertTrue(note(103).extras.getCharSequence("android.text").toString().contains("مكالمة"));
    }

    @Test public void rahiqPlaysCountsAndArmsNext() {
        prefs().setRahiqEnabled(true);
        prefs().setRahiqQuietEnabled(false);
        Scheduler.scheduleRahiqNext(app());
        fireNext();
        assertEquals("rahiq", playing());
        assertEquals(1, prefs().rahiqCount());
        assertEquals(Prefs.today(), prefs().rahiqCountDate());
        assertNotNull("next armed", alarms().peekNextScheduledAlarm());
    }

    @Test public void quietHoursAcrossMidnightAndDailyLimitStillArm() {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs().setRahiqEnabled(true);
        // Both branches build a window that crosses midnight and holds hour h: from h to 1 after
        // noon, or from 23 to h + 1 before it; for example, h = 9 gives 23 to 10.
        prefs().setRahiqQuietStart(h >= 12 ? h : 23);
        prefs().setRahiqQuietEnd(h >= 12 ? 1 : h + 1);
        Scheduler.scheduleRahiqNext(app());
        fireNext();
        assertNull("quiet now", playing());
        assertEquals(0, prefs().rahiqCount());
        assertNotNull(alarms().peekNextScheduledAlarm());

        // Start h + 1 and end h wrap round midnight to every hour but h, so now falls outside.
        prefs().setRahiqQuietStart(h + 1);
        prefs().setRahiqQuietEnd(h);
        fireNext();
        assertEquals("outside the window", "rahiq", playing());

        AudioPriorityManager.get(app()).stopAll();
        // The count is already 1 from the play above, so a limit of 1 blocks this one while the
        // next alarm is still armed.
        prefs().setRahiqDailyLimit(1);
        fireNext();
        assertNull("limit reached", playing());
        assertEquals(1, prefs().rahiqCount());
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    @Test public void schedulerSkipsSunriseOffAndPastPrayers() {
        long now = System.currentTimeMillis();
        long[] today = Now.todayMillis(prefs());
        Scheduler.scheduleAll(app());
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) assertTrue(a.triggerAtTime > now);
        assertEquals(-1, prayerAlarm(1, 0));
        assertEquals(-1, prayerAlarm(1, 1));
        // A prayer due within 15 seconds is expected to be left out for today rather than armed.
        for (int p : new int[]{0, 2, 3, 4, 5})
            assertEquals(today[p] > now + 15_000, prayerAlarm(p, 0) > 0);

        for (int p = 0; p < 6; p++) prefs().setAdhanMode(p, p == 4 ? 2 : 0);
        prefs().setPreReminder(10);
        Scheduler.scheduleAll(app());
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            assertEquals(4, i.getIntExtra(Scheduler.EXTRA_PRAYER, -1));
            // 600,000 ms is the 10-minute pre-reminder, placed before the prayer alarm for the day
            // in the same intent.
            if (Scheduler.ACTION_PRE.equals(i.getAction()))
                assertEquals(prayerAlarm(4, i.getIntExtra(Scheduler.EXTRA_DAY, -1)) - 600_000L, a.triggerAtTime);
        }
        assertTrue(prayerAlarm(4, 1) > 0);
    }
}
