/*
 * Opens the Ramadan screen and accepts either the countdown line or the day-of-Ramadan line, since
 * which one appears depends on today's date. It expects the day's times at indices 0 and 4, logs
 * today's fast under the date key suffixed "-fast", and checks that the khatmah plan line is
 * shown.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;

import org.junit.Test;

import java.util.TimeZone;

/** J22: countdown or day, suhoor and iftar, the fasting log, the khatmah plan. */
public class RamadanTest extends AppCase {
    @Test public void timesFastAndPlan() {
        more("رمضان");
        assertTrue(findPart("باقٍ على رمضان") != null || findPart("اليوم من رمضان") != null);
        long[] t = Now.todayMillis(prefs());
        TimeZone tz = TimeZone.getTimeZone(prefs().tzId());
        assertNotNull(find(PrayerCalc.formatMillis(t[0], tz)));
        assertNotNull(find(PrayerCalc.formatMillis(t[4], tz)));
        tap("تسجيل");
        assertTrue(prefs().prayed(Prefs.today() + "-fast", 0));
        assertNotNull(find("مسجّل: صمت اليوم"));
        assertNotNull(findPart("لختم المصحف في"));
    }
}
