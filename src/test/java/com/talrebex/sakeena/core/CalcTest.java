/*
 * Checks the pure calculation classes without Android: PrayerCalc's six daily times for fixed
 * places and dates, its formatting, and its instants across a clock change. It also checks Hijri
 * conversion against the Umm al-Qura table and its arithmetic fallback, and city lookup by label
 * or name.
 */
package com.talrebex.sakeena.core;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/** The pure rules: prayer times, Hijri dates, the city table. */
public class CalcTest {
    private static final TimeZone CAIRO = TimeZone.getTimeZone("Africa/Cairo"), LONDON = TimeZone.getTimeZone("Europe/London");

    /**
     * Cairo on the equinox, with the month given 1-based here, unlike Calendar; adj holds minutes
     * per slot, in the same order as the returned hours.
     */
    private static double[] cairo(int method, int asr, int[] adj) {
        return new PrayerCalc(30.0444, 31.2357, method, asr, 0, adj, CAIRO).times(2026, 3, 21);
    }

    @Test public void prayerTimesOrderSchoolAdjustmentsAndMethodRange() {
        double[] t = cairo(2, 0, new int[6]);
        for (int i = 1; i < 6; i++) assertTrue(PrayerCalc.NAMES[i], t[i - 1] < t[i]);
        // 12.04 hours is about 12:02, and the 0.05-hour tolerance allows three minutes either way.
        assertEquals("Dhuhr near 12:02", 12.04, t[PrayerCalc.DHUHR], 0.05);
        double hanafi = cairo(2, 1, new int[6])[PrayerCalc.ASR];
        assertTrue("the Hanafi Asr is later", hanafi - t[PrayerCalc.ASR] > 0.5);
        assertEquals(t[PrayerCalc.DHUHR] + 5 / 60.0, cairo(2, 0, new int[]{0, 0, 5, 0, 0, 0})[PrayerCalc.DHUHR], 1e-9);
        assertArrayEquals("an index past the table takes its last method",
                cairo(PrayerCalc.METHOD_NAMES.length - 1, 0, new int[6]), cairo(99, 0, new int[6]), 1e-9);
    }

    /**
     * The fifth constructor argument picks the high-latitude rule, and the night runs from maghrib
     * to the next sunrise: night = sunrise + 24 − maghrib. For example, maghrib 21.3 and sunrise
     * 4.7 give 7.4 hours, so rule 0 puts Fajr 3.7 hours before sunrise and rule 2 about 1.06 hours
     * before. With rule 3 Fajr stays NaN.
     */
    @Test public void highLatitudeRuleFillsFajrInsideTheNight() {
        double[] none = new PrayerCalc(51.5074, -0.1278, 0, 0, 3, new int[6], LONDON).times(2026, 6, 21);
        assertTrue("at 18° the sun never gets that low", Double.isNaN(none[PrayerCalc.FAJR]));
        double[] mid = new PrayerCalc(51.5074, -0.1278, 0, 0, 0, new int[6], LONDON).times(2026, 6, 21);
        double night = mid[PrayerCalc.SUNRISE] + 24 - mid[PrayerCalc.MAGHRIB];
        assertEquals("half the night before sunrise", mid[PrayerCalc.SUNRISE] - night / 2, mid[PrayerCalc.FAJR], 1e-6);
        assertTrue(mid[PrayerCalc.FAJR] < mid[PrayerCalc.SUNRISE]);
        double[] seventh = new PrayerCalc(51.5074, -0.1278, 0, 0, 2, new int[6], LONDON).times(2026, 6, 21);
        assertEquals(mid[PrayerCalc.SUNRISE] - night / 7, seventh[PrayerCalc.FAJR], 1e-6);
    }

    @Test public void instantsKeepTheClockTimeWhenTheClocksGoForward() {
        PrayerCalc c = new PrayerCalc(51.5074, -0.1278, 0, 0, 0, new int[6], LONDON);
        // Calendar months are 0-based, so this is 29 March, the day passed as times(2026, 3, 29);
        // the check fails if millis adds or drops the hour the clocks skip.
        Calendar day = Calendar.getInstance(LONDON); day.clear(); day.set(2026, 2, 29);
        assertEquals(PrayerCalc.format(c.times(2026, 3, 29)[PrayerCalc.DHUHR]),
                PrayerCalc.formatMillis(c.millis(day)[PrayerCalc.DHUHR], LONDON));
    }

    @Test public void formats() {
        assertEquals("1:45 م", PrayerCalc.format(13.75));
        assertEquals("--:--", PrayerCalc.format(Double.NaN));
        // 3,725,000 ms is 1 h 2 min 5 s, shown here as hours and minutes without the seconds; the
        // negative input reads as zero minutes and seconds.
        assertEquals("1 س 2 د", PrayerCalc.formatCountdown(3_725_000));
        assertEquals("0 د 0 ث", PrayerCalc.formatCountdown(-5));
    }

    private static Calendar day(int y, int m, int d) {
        Calendar c = Calendar.getInstance(); c.clear(); c.set(y, m - 1, d); return c;
    }

    @Test public void hijriInsideAndOutsideTheTable() {
        Hijri r = Hijri.ofUmmAlQura(day(2024, 3, 11), 0);
        assertEquals("1 رمضان 1445 هـ", r.format());
        Hijri before = Hijri.ofUmmAlQura(day(2024, 3, 10), 1);
        assertEquals("the day offset", r.format(), before.format());
        Hijri out = Hijri.ofUmmAlQura(day(2035, 1, 1), 0);
        assertEquals("past the table: the arithmetic", Hijri.of(day(2035, 1, 1)).format(), out.format());
        Calendar g = Hijri.toGregorian(1446, 9, 15);
        Hijri back = Hijri.of(g);
        assertEquals("15 رمضان 1446 هـ", back.format());
    }

    @Test public void citiesFallBackToTheFirst() {
        assertSame(Cities.ALL[1], Cities.find(Cities.ALL[1].label()));
        assertSame(Cities.ALL[1], Cities.find(Cities.ALL[1].name));
        assertSame(Cities.ALL[0], Cities.find("أتلانتس"));
        assertSame(Cities.ALL[0], Cities.find(null));
    }
}
