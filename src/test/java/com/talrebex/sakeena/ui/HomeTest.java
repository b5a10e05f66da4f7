package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import android.os.Looper;

import com.talrebex.sakeena.core.Hijri;
import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;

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
