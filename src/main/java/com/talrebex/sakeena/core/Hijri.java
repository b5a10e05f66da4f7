/*
 * Converts between Gregorian Calendar dates and Hijri day/month/year triples and formats both for
 * display. ofUmmAlQura places the date in UmmAlQura.START and falls back to the arithmetic in of
 * whenever the table cannot place it. of goes from Gregorian to a Julian Day Number to Hijri, and
 * toGregorian runs that chain in reverse. A Hijri value is an immutable triple with a 1-based
 * month.
 */
package com.talrebex.sakeena.core;

import java.util.Calendar;

/**
 * Lightweight Hijri (Islamic, tabular) calendar <-> Gregorian conversion plus
 * Hijri occasion lookup. Uses the standard arithmetic, so it works offline with
 * no library.
 */
public class Hijri {

    public final int day, month, year;

    public static final String[] MONTHS = {"محرم", "صفر", "ربيع الأول", "ربيع الآخر",
            "جمادى الأولى", "جمادى الآخرة", "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"};
    public static String[] GREG_MONTHS_AR = {"يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو",
            "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر"};

    public Hijri(int d, int m, int y) { day = d; month = m; year = y; }

    /**
     * Convert using the Umm al-Qura month table when it covers the date;
     * otherwise fall back to the tabular arithmetic. {@code offsetDays} shifts
     * the input Gregorian date first.
     */
    public static Hijri ofUmmAlQura(Calendar c, int offsetDays) {
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DAY_OF_MONTH, offsetDays);
        // Packs the shifted date as yyyymmdd so that integer order matches date order, e.g. 11
        // March 2024 becomes 20240311.
        int key = d.get(Calendar.YEAR) * 10000 + (d.get(Calendar.MONTH) + 1) * 100 + d.get(Calendar.DAY_OF_MONTH);
        int idx = -1;
        // Keeps the last index whose start is at or before key. The early break assumes START is
        // sorted ascending.
        for (int i = 0; i < UmmAlQura.START.length; i++) {
            if (UmmAlQura.START[i] <= key) idx = i; else break;
        }
        if (idx < 0) return Hijri.of(d, 0); // before the table's range
        // Each entry is one month from FIRST_YEAR (1440), so idx 14 gives year 1441, month 3.
        int y = UmmAlQura.FIRST_YEAR + idx / 12;
        int m = idx % 12 + 1;
        int first = UmmAlQura.START[idx];
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(first / 10000, first / 100 % 100 - 1, first % 100);
        // Gives whole days since the month began. The table stores no month lengths, so a gap over
        // 29 days (past day 30), as for a date beyond the last entry, goes to the arithmetic instead.
        long diff = (d.getTimeInMillis() - start.getTimeInMillis()) / 86400000L;
        if (diff < 0 || diff > 29) return Hijri.of(d, 0); // safety fallback
        return new Hijri((int) diff + 1, m, y);
    }

    /** Convert a Gregorian calendar date (shifted by {@code offsetDays}) to Hijri. */
    public static Hijri of(Calendar c, int offsetDays) {
        Calendar cc = (Calendar) c.clone();
        cc.add(Calendar.DAY_OF_MONTH, offsetDays);
        int y = cc.get(Calendar.YEAR), m = cc.get(Calendar.MONTH) + 1, d = cc.get(Calendar.DAY_OF_MONTH);
        int jd;
        // Dates from 15 October 1582 onward use the Gregorian-calendar formula; earlier dates use
        // the second expression. Both depend on truncating int division.
        if (y > 1582 || (y == 1582 && (m > 10 || (m == 10 && d > 14)))) {
            jd = (1461 * (y + 4800 + (m - 14) / 12)) / 4 + (367 * (m - 2 - 12 * ((m - 14) / 12))) / 12
                    - (3 * ((y + 4900 + (m - 14) / 12) / 100)) / 4 + d - 32075;
        } else {
            jd = 367 * y - (7 * (y + 5001 + (m - 9) / 7)) / 4 + (275 * m) / 9 + d + 1729777;
        }
        int l = jd - 1948440 + 10632;
        int n = (l - 1) / 10631;
        l = l - 10631 * n + 354;
        int j = ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238);
        l = l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
        // Recovers the month and then the day from l. For example, l = 60 gives mm = 1440 / 709 =
        // 2 and dd = 60 - 1418 / 24 = 1.
        int mm = (24 * l) / 709;
        int dd = l - (709 * mm) / 24;
        int yy = 30 * n + j - 30;
        return new Hijri(dd, mm, yy);
    }

    /** Convert a Gregorian calendar date to Hijri. */
    public static Hijri of(Calendar c) { return of(c, 0); }

    /**
     * Clamps the index to 0..11, so a month of 0 or 13 prints the first or last name instead of
     * throwing.
     */
    public String monthName() { return MONTHS[Math.max(0, Math.min(11, month - 1))]; }

    public String format() { return day + " " + monthName() + " " + year + " هـ"; }

    public boolean isRamadan() { return month == 9; }

    /** "day Arabic-month gYear" label for a Gregorian calendar. */
    public static String gregorian(Calendar c) {
        return c.get(Calendar.DAY_OF_MONTH) + " " + GREG_MONTHS_AR[c.get(Calendar.MONTH)]
                + " " + c.get(Calendar.YEAR);
    }

    /** Inverse conversion (Hijri y/m/d -> Gregorian) using the tabular arithmetic.
     *  Returns 00:00 on that Gregorian day. */
    public static Calendar toGregorian(int y, int m, int d) {
        // Hijri -> Julian Day Number
        long jd = (long) ((11 * y + 3) / 30.0) + 354L * y + 30L * m - (m - 1) / 2 + d + 1948440L - 385L;
        // Julian Day Number -> Gregorian
        long l = jd + 68569L;
        long n = 4L * l / 146097L;
        l = l - (146097L * n + 3L) / 4L;
        long i = 4000L * (l + 1L) / 1461001L;
        l = l - 1461L * i / 4L + 31L;
        long j = 80L * l / 2447L;
        int day = (int) (l - 2447L * j / 80L);
        l = j / 11L;
        int month = (int) (j + 2L - 12L * l);
        int year = (int) (100L * (n - 49L) + i + l);
        // Clearing drops getInstance's current time, leaving exact midnight in the default time
        // zone.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 0, 0, 0);
        return c;
    }

    /** Islamic occasions for a Hijri month/day, or null. */
    public static String occasion(int m, int d) {
        // Month-specific checks come first, so month 12, day 13 returns its own label, not the
        // general days 13 to 15 one. Unlisted days return null.
        if (m == 1 && d == 1) return "رأس السنة الهجرية";
        if (m == 1 && d == 10) return "يوم عاشوراء";
        if (m == 3 && d == 12) return "المولد النبوي (عند من يحتفل به)";
        if (m == 7 && d == 27) return "الإسراء والمعراج (عند من يخصه بيوم)";
        if (m == 8 && d == 15) return "ليلة النصف من شعبان";
        if (m == 9 && d == 1) return "أول رمضان";
        if (m == 9 && d == 27) return "ليلة القدر (المرجّحة عند كثير من أهل العلم)";
        if (m == 10 && d == 1) return "عيد الفطر";
        if (m == 12 && d == 8) return "يوم التروية";
        if (m == 12 && d == 9) return "يوم عرفة";
        if (m == 12 && d == 10) return "عيد الأضحى";
        if (m == 12 && (d == 11 || d == 12 || d == 13)) return "أيام التشريق";
        if (d == 13 || d == 14 || d == 15) return "الأيام البيض (صيام مستحب)";
        return null;
    }
}
