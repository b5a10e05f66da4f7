/*
 * Turns the stored location and settings into today's or tomorrow's prayer instants through
 * PrayerCalc. Each Calendar is built in the stored zone, so "today" is that zone's date. The next
 * prayer is then found by comparing against the system clock. nextMillis rolls over to tomorrow's
 * Fajr once nothing is left today, while nextIndexForDisplay falls back to the Fajr index instead.
 */
package com.talrebex.sakeena.core;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shared answers about the current moment: which prayer is next, when it is as absolute
 * millis, and a greeting for the time of day.
 */
public class Now {

    /** Today's six prayer times as millis, for {@link Prefs}' stored location. */
    public static long[] todayMillis(Prefs prefs) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(prefs.tzId()));
        return PrayerCalc.from(prefs).millis(c);
    }

    /** Tomorrow's six prayer times as millis. */
    public static long[] tomorrowMillis(Prefs prefs) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(prefs.tzId()));
        // Adding a day on the zone calendar carries over month and year ends, so 31 December
        // becomes 1 January of the next year.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return PrayerCalc.from(prefs).millis(c);
    }

    /**
     * The index of the next prayer in today's list that is still in the future, skipping
     * sunrise. Returns -1 when today has none left.
     */
    public static int next(long[] todayMillis) {
        long now = System.currentTimeMillis();
        // Expects at least six entries in prayer-index order. A NaN entry compares false against
        // now, so it is skipped rather than chosen.
        for (int i = 0; i < 6; i++) {
            if (i == PrayerCalc.SUNRISE) continue;
            if (todayMillis[i] > now) return i;
        }
        return -1;
    }

    /** When the next prayer falls: later today, or tomorrow's Fajr. */
    public static long nextMillis(Prefs prefs) {
        long[] today = todayMillis(prefs);
        int idx = next(today);
        // A non-negative index is always a future time today, so tomorrow is computed only after
        // the last prayer has passed.
        if (idx >= 0) return today[idx];
        long[] tomorrow = tomorrowMillis(prefs);
        return tomorrow[PrayerCalc.FAJR];
    }

    /**
     * The index to highlight for the rest of today, which stays Fajr once everything has
     * passed so a finished day still points somewhere sensible.
     */
    public static int nextIndexForDisplay(Prefs prefs) {
        int idx = next(todayMillis(prefs));
        return idx < 0 ? PrayerCalc.FAJR : idx;
    }

    /** Greeting keyed to the current hour of the day. */
    public static String greeting() {
        // Uses the device's default zone, not the stored prayer zone. Hours 22 through 3 all fall
        // through to the night greeting.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (h >= 4 && h < 12) return "صباح الخير";
        if (h >= 12 && h < 16) return "طاب يومك";
        if (h >= 16 && h < 22) return "مساء الخير";
        return "ليلة هادئة";
    }
}
