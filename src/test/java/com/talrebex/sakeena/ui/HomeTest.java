/*
 * Starts on the Home tab with one prayer already marked and checks the greeting, the dates, the
 * next prayer's name, the 1/5 count and the ring's minute text. It then shifts the shown prayer's
 * time past now and runs one second of main-looper time. The hero card must then name the new next
 * prayer and show its time, so the per-second tick redraws from current settings. After pausing no
 * task may remain scheduled, and after resuming two tiles are opened.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import android.os.Looper;
import android.view.View;

import com.talrebex.sakeena.core.Hijri;
import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/** J4: the dashboard — dates, next prayer and its ticking ring, counters, tiles. */
public class HomeTest extends AppCase {
    @Test public void dashboardTicksAndTilesOpen() {
        prefs().setPrayed(Prefs.today(), 0, true);
        startOn(0);
        assertTrue(screen() instanceof HomeScreen);
        assertNotNull(find(Now.greeting()));
        assertNotNull(findPart(Hijri.gregorian(Calendar.getInstance())));
        int next = Now.nextIndexForDisplay(prefs());
        assertNotNull(find(PrayerCalc.NAMES[next]));
        assertNotNull("prayers today", find("1/5"));
        Ring ring = first(screen(), Ring.class);
        assertTrue(text(ring).contains("د"));
        assertNotEquals("ticks every second", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        long[] t = Now.todayMillis(prefs());
        // `k` is the next prayer's index, and it is negative once none remains today. If prayer k
        // is 30 minutes away, its adjustment is -(30 + 2) = -32 minutes, putting it two minutes in
        // the past. If k < 0, Isha is moved forward by the minutes already elapsed plus two, so it
        // lies about two minutes ahead.
        int k = Now.next(t);
        long now = System.currentTimeMillis();
        // The shown prayer's time passes while Home stays open (or, after Isha, Isha comes again).
        if (k >= 0) prefs().setAdjust(k, (int) -((t[k] - now) / 60_000 + 2));
        else prefs().setAdjust(PrayerCalc.ISHA, (int) ((now - t[PrayerCalc.ISHA]) / 60_000 + 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> hero = new ArrayList<>();
        for (View v : all(first(screen(), HeroCard.class))) hero.add(text(v));
        assertTrue(hero.contains(PrayerCalc.NAMES[Now.nextIndexForDisplay(prefs())]));
        assertTrue(hero.contains(PrayerCalc.formatMillis(Now.nextMillis(prefs()), TimeZone.getTimeZone(prefs().tzId()))));
        ctl.pause();
        assertEquals("no tick in the background", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        ctl.resume();

        tap("سجل الصلوات");
        assertTrue(screen() instanceof TrackerScreen);
        act.onBackPressed();
        tap("الأذكار");
        assertTrue("the Adhkar tile opens the Adhkar tab", screen() instanceof AdhkarScreen);
        assertEquals(3, prefs().lastTab());
    }
}
