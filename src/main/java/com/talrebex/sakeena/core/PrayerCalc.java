/*
 * Computes the six daily prayer times for one location. It refines the sun's position twice from
 * rough guesses, then moves Fajr and Isha to a fraction of the night when they fall too far out or
 * are undefined. Finally it converts from local solar time to the zone's clock and adds the
 * per-prayer minute offsets. times yields decimal hours, millis anchors those hours to the zone's
 * midnight as instants, and the format helpers render hours, instants and countdowns. Every
 * six-slot array, including NAMES, KEYS, the adjustments and the results, follows the FAJR..ISHA
 * index order.
 */
package com.talrebex.sakeena.core;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Astronomical prayer time calculation for a location, method, Asr school, high-latitude
 * rule and per-prayer minute adjustments.
 */
public class PrayerCalc {

    // indices
    public static final int FAJR = 0;
    public static final int SUNRISE = 1;
    public static final int DHUHR = 2;
    public static final int ASR = 3;
    public static final int MAGHRIB = 4;
    public static final int ISHA = 5;

    public static final String[] NAMES = {"الفجر", "الشروق", "الظهر", "العصر", "المغرب", "العشاء"};
    public static final String[] KEYS = {"fajr", "sunrise", "dhuhr", "asr", "maghrib", "isha"};

    /**
     * Position i names row i of methodParams, so the two tables must stay the same length and
     * order. The constructor clamps the method index to that range.
     */
    public static final String[] METHOD_NAMES = {
            "رابطة العالم الإسلامي",
            "أمريكا الشمالية (ISNA)",
            "الهيئة المصرية العامة للمساحة",
            "أم القرى (مكة المكرمة)",
            "جامعة العلوم الإسلامية كراتشي",
            "دبي",
            "الكويت",
            "قطر",
            "تركيا (ديانت)",
            "سنغافورة",
            "طهران",
            "فرنسا (UOIF)",
            "روسيا",
            "رؤية القمر (Moonsighting)",
    };

    // fajrAngle, ishaAngle (NaN -> minutesAfterMaghrib)
    private static final double[][] methodParams = {
            {18, 17, 0},   // 0 MWL
            {15, 15, 0},   // 1 ISNA
            {19.5, 17.5, 0}, // 2 Egypt
            {18.5, Double.NaN, 90}, // 3 Makkah, 90 min after
            {18, 18, 0},   // 4 Karachi
            {18.2, 18.2, 0}, // 5 Dubai
            {18, 17.5, 0}, // 6 Kuwait
            {18, Double.NaN, 90}, // 7 Qatar
            {18, 17, 0},   // 8 Turkey
            {20, 18, 0},   // 9 Singapore
            {17.7, 14, 0}, // 10 Tehran
            {12, 12, 0},   // 11 France
            {16, 15, 0},   // 12 Russia
            {18, 18, 0},   // 13 Moonsighting
    };

    public static final String[] ASR_NAMES = {"الجمهور (شافعي/مالكي/حنبلي)", "الحنفي"};
    /**
     * Position i is the highLats value. Value 3 skips the Fajr/Isha correction, 1 uses angle/60, 2
     * uses one seventh, and 0 or any other value uses one half.
     */
    public static final String[] HIGHLAT_NAMES = {"منتصف الليل", "زاوية", "سُبع الليل", "بدون تعديل"};

    private final double lat;
    private final double lng;
    private final int method;
    private final int asrSchool;
    private final int highLats;
    private final int[] adj;
    private final TimeZone tz;

    public PrayerCalc(double lat, double lng, int method, int asrSchool, int highLats,
                      int[] adj, TimeZone tz) {
        this.lat = lat;
        this.lng = lng;
        // Clamped so the methodParams row lookup can never go out of bounds: 20 becomes 13 and -1
        // becomes 0. asrSchool and highLats are not clamped, but unknown values fall to the
        // defaults in compute and nightPortion.
        this.method = Math.max(0, Math.min(methodParams.length - 1, method));
        this.asrSchool = asrSchool;
        this.highLats = highLats;
        // Stored as given and read in times, so it must hold at least six entries.
        this.adj = adj;
        this.tz = tz;
    }

    public static PrayerCalc from(Prefs p) {
        int[] adj = new int[6];
        // Adjustments are read per prayer index 0..5 in minutes.
        for (int i = 0; i < 6; i++) adj[i] = p.adjust(i);
        return new PrayerCalc(p.lat(), p.lng(), p.method(), p.asr(), p.highLats(),
                adj, TimeZone.getTimeZone(p.tzId()));
    }

    /**
     * Returns decimal hours in the target timezone, with the per-prayer adjustments applied.
     *
     * @return six times as decimal hours, NaN where the sun never rises/sets
     */
    public double[] times(int y, int m, int d) {
        // Julian day at 0h UT, moved back by the longitude as a fraction of a day (15° per hour,
        // 24 h per day). For example, lng 30 subtracts 30/360 ≈ 0.083 day.
        double jd = julian(y, m, d) - lng / (15.0 * 24.0);
        double[] times = {5, 6, 12, 13, 18, 18}; // initial guesses
        // Two passes. The first samples the sun at the fixed guesses, and the second recomputes
        // each time with the first pass's result as its day fraction.
        for (int i = 0; i < 2; i++) {
            times = compute(times, jd);
        }
        double nightPortion = 0;
        // The night, from Maghrib to the next sunrise: sunrise minus Maghrib, wrapped into 0..24.
        // For example, Maghrib 18.5 and sunrise 6.0 give 11.5. If either time is NaN, the value is
        // NaN and the NaN comparisons below never trigger.
        double night = fixHour(times[SUNRISE] - times[MAGHRIB]);
        if (highLats != 3) {
            nightPortion = nightPortion(methodParams[method][0]) * night;
            // gap from Fajr forward to sunrise
            double fajrGap = timeDiff(times[FAJR], times[SUNRISE], true);
            // Fajr is pinned to sunrise minus the portion when the sun never reaches the Fajr
            // angle (NaN) or the gap is longer than the allowed portion.
            if (isNaN(times[FAJR]) || fajrGap > nightPortion) {
                times[FAJR] = times[SUNRISE] - nightPortion;
            }
            // Methods with a fixed Isha interval have a NaN angle here and skip the correction,
            // because their Isha is already Maghrib plus minutes.
            if (!Double.isNaN(methodParams[method][1])) {
                nightPortion = nightPortion(methodParams[method][1]) * night;
                // Hours from Maghrib forward to Isha. For example, Maghrib 18.0 and Isha 19.5 give
                // fixHour(1.5) = 1.5.
                double ishaGap = timeDiff(times[ISHA], times[MAGHRIB], false);
                if (isNaN(times[ISHA]) || ishaGap > nightPortion) {
                    times[ISHA] = times[MAGHRIB] + nightPortion;
                }
            }
        }
        // Taken at local midday of the date, so the day uses whichever UTC offset is in force at
        // noon.
        double tzOffset = tzOffsetHours(y, m, d);
        for (int i = 0; i < 6; i++) {
            // Adds the zone offset and removes the lng/15 shift, then wraps. For lng 30 at UTC+2
            // the net shift is 0. The adjustment is added after wrapping, so a large one can leave
            // 0..24, and millis then places it on the neighbouring day.
            times[i] = fixHour(times[i] + tzOffset - lng / 15.0);
            times[i] += adj[i] / 60.0;
        }
        return times;
    }

    private double[] compute(double[] t, double jd) {
        double[] tt = new double[6];
        // Each estimate is passed as a day fraction (hours / 24), so the solar terms are evaluated
        // near that prayer's moment.
        tt[FAJR] = angleTime(methodParams[method][0], t[FAJR] / 24.0, jd, true);
        // 0.833° below the horizon is the usual sunrise/sunset depression, allowing for refraction
        // and the solar disc.
        tt[SUNRISE] = angleTime(0.833, t[SUNRISE] / 24.0, jd, true);
        tt[DHUHR] = midDay(t[DHUHR] / 24.0, jd);
        // School 1 uses shadow factor 2; every other value uses factor 1.
        tt[ASR] = asrTime(asrSchool == 1 ? 2 : 1, t[ASR] / 24.0, jd);
        tt[MAGHRIB] = angleTime(0.833, t[MAGHRIB] / 24.0, jd, false);
        if (Double.isNaN(methodParams[method][1])) {
            // For the Isha-interval methods, the third column gives minutes after Maghrib, so 90
            // gives Maghrib + 1.5 h.
            tt[ISHA] = tt[MAGHRIB] + methodParams[method][2] / 60.0;
        } else {
            tt[ISHA] = angleTime(methodParams[method][1], t[ISHA] / 24.0, jd, false);
        }
        return tt;
    }

    private double angleTime(double angle, double time, double jd, boolean before) {
        double decl = declination(jd + time);
        double noon = midDay(time, jd);
        double cos = (-Math.sin(Math.toRadians(angle)) - Math.sin(Math.toRadians(decl)) *
                Math.sin(Math.toRadians(lat))) /
                (Math.cos(Math.toRadians(decl)) * Math.cos(Math.toRadians(lat)));
        // The cosine of the hour angle falls outside [-1, 1] when the sun never reaches that
        // depression at this latitude and date. The resulting NaN propagates into times.
        if (cos > 1 || cos < -1) return Double.NaN;
        double t = Math.toDegrees(Math.acos(cos)) / 15.0;
        // t is the hour angle in hours (degrees / 15). It is subtracted from noon for morning
        // events and added for evening events.
        return before ? noon - t : noon + t;
    }

    private double asrTime(int shadow, double time, double jd) {
        double decl = declination(jd + time);
        // The altitude at which a shadow equals the factor plus the noon shadow satisfies cot(alt)
        // = shadow + tan(|lat − decl|). It is negated because angleTime treats its angle as a
        // depression below the horizon.
        double angle = -Math.toDegrees(Math.atan(1.0 / (shadow + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        return angleTime(angle, time, jd, false);
    }

    private double midDay(double time, double jd) {
        return fixHour(12.0 - equationOfTime(jd + time));
    }

    private double declination(double jd) {
        // Days since the J2000 epoch (JD 2451545.0). g is the mean anomaly, q the mean longitude,
        // L the ecliptic longitude and e the obliquity, all in degrees.
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double L = fixAngle(q + 1.915 * Math.sin(Math.toRadians(g)) + 0.020 * Math.sin(Math.toRadians(2 * g)));
        double e = 23.439 - 0.00000036 * d;
        return Math.toDegrees(Math.asin(Math.sin(Math.toRadians(e)) * Math.sin(Math.toRadians(L))));
    }

    private double equationOfTime(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double L = fixAngle(q + 1.915 * Math.sin(Math.toRadians(g)) + 0.020 * Math.sin(Math.toRadians(2 * g)));
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(Math.cos(Math.toRadians(e)) * Math.sin(Math.toRadians(L)),
                Math.cos(Math.toRadians(L)))) / 15.0;
        // Mean longitude in hours minus the right ascension in hours. ra is wrapped into 0..24
        // first because atan2 returns values in -180..180 degrees.
        return q / 15.0 - fixHour(ra);
    }

    private double nightPortion(double angle) {
        switch (highLats) {
            // Angle-based rule: the portion is angle/60, so 18° gives 0.3 of the night.
            case 1:
                return angle / 60.0;
            case 2:
                return 1.0 / 7.0;
            default:
                return 0.5;
        }
    }

    // clock gap from a forward to b when fajr is set, otherwise from b forward to a
    private static double timeDiff(double a, double b, boolean fajr) {
        // Both modes wrap first. Mode fajr returns the complement, the hours from a forward to b.
        // A NaN operand yields NaN, which compares false in the callers' checks.
        double d = fixHour(a - b);
        return fajr ? 24 - d : d;
    }

    private static boolean isNaN(double d) {
        return Double.isNaN(d);
    }

    private static double fixAngle(double a) {
        // Java % keeps the dividend's sign, so negative results are lifted into [0, 360). For
        // example, -30 becomes 330.
        a = a % 360.0;
        return a < 0 ? a + 360.0 : a;
    }

    private static double fixHour(double a) {
        // Same lifting for hours: -1.5 becomes 22.5. NaN stays NaN.
        a = a % 24.0;
        return a < 0 ? a + 24.0 : a;
    }

    private static double julian(int y, int m, int d) {
        // January and February are treated as months 13 and 14 of the previous year, and b applies
        // the Gregorian correction. For 2000-01-01: y 1999, m 13, a 19, b −13, giving 2452653 +
        // 428 + 1 − 13 − 1524.5 = 2451544.5.
        if (m <= 2) {
            y -= 1;
            m += 12;
        }
        double a = Math.floor(y / 100.0);
        double b = 2 - a + Math.floor(a / 4.0);
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /**
     * Full UTC offset of the zone, daylight saving included, evaluated at midday of the
     * given date.
     */
    private double tzOffsetHours(int y, int m, int d) {
        Calendar c = Calendar.getInstance(tz);
        // Cleared so that unset fields, such as milliseconds, are zero instead of carrying the
        // current time.
        c.clear();
        c.set(y, m - 1, d, 12, 0, 0);
        // getOffset includes daylight saving at that instant. The division turns milliseconds into
        // hours, so 7200000 becomes 2.0.
        return tz.getOffset(c.getTimeInMillis()) / 3600000.0;
    }

    /**
     * The six times of the calendar's date as absolute instants, built from the
     * calendar's own y/m/d and that day's midnight in the zone.
     */
    public long[] millis(Calendar cal) {
        // The date comes from the passed calendar's own fields, so the date is read in that
        // calendar's zone. Now builds it in this same zone.
        int y = cal.get(Calendar.YEAR), m = cal.get(Calendar.MONTH) + 1,
                d = cal.get(Calendar.DAY_OF_MONTH);
        double[] t = times(y, m, d);
        long[] out = new long[6];
        for (int i = 0; i < 6; i++) {
            // Math.round maps NaN to 0, so a time the sun never reaches becomes that day's
            // midnight.
            long whole = Math.round(t[i] * 60.0); // minutes, rounded once
            Calendar c = Calendar.getInstance(tz);
            c.clear();
            // The minutes are set as the clock time from the zone's midnight, so a daylight-saving
            // change earlier that day doesn't shift them. A value past 24 h, or a negative one,
            // therefore lands on the next or previous day.
            c.set(y, m - 1, d, 0, (int) whole, 0);
            out[i] = c.getTimeInMillis();
        }
        return out;
    }

    public static String format(double hours) {
        if (Double.isNaN(hours)) return "--:--";
        // For example, 13.75 gives 825 minutes, 13:45, then "1:45" with the afternoon suffix. A
        // value of 23.999 rounds to 1440 minutes, giving hour 0, shown as 12:00 with the morning
        // suffix.
        int total = (int) Math.round(hours * 60);
        int h = (total / 60) % 24;
        int m = total % 60;
        int h12 = h % 12;
        if (h12 == 0) h12 = 12;
        // Locale.US keeps the digits Western. Hours below 12 take the first suffix, and the rest
        // take the second.
        return String.format(Locale.US, "%d:%02d %s", h12, m, h < 12 ? "ص" : "م");
    }

    public static String formatMillis(long when, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(when);
        // Fields are read in the given zone, so the same instant can print differently for
        // different zones.
        int h = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE);
        int h12 = h % 12;
        if (h12 == 0) h12 = 12;
        return String.format(Locale.US, "%d:%02d %s", h12, m, h < 12 ? "ص" : "م");
    }

    public static String formatCountdown(long ms) {
        // Negative inputs clamp to zero. 3,725,000 ms is 3725 s, giving 1 hour 2 minutes. Under an
        // hour it shows minutes and seconds instead, so 95,000 ms gives 1 minute 35 seconds.
        if (ms < 0) ms = 0;
        long s = ms / 1000;
        long h = s / 3600, m = (s % 3600) / 60;
        if (h > 0) return h + " س " + m + " د";
        return m + " د " + (s % 60) + " ث";
    }
}
