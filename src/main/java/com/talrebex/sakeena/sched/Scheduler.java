/*
 * Arms and clears alarms that broadcast to AlarmReceiver: each enabled prayer for today and
 * tomorrow, an optional reminder before it, and one Rahiq alarm set an interval ahead. Times and
 * settings come from PrayerCalc and Prefs. All arming goes through setExact. Alarms are told apart
 * by request code, so cancel can rebuild the same PendingIntent to remove one.
 */
package com.talrebex.sakeena.sched;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Schedules and cancels prayer alarms and the Rahiq recurring alarm.
 *
 * Alarms are exact and allowed while idle. PendingIntents use fixed request
 * codes so every schedule of a given (prayer, day) overwrites the previous one.
 */
public class Scheduler {

    /**
     * Intent actions the receiver sees: the prayer time itself, the reminder before it, and the
     * Rahiq alarm.
     */
    public static final String ACTION_PRAYER = "com.example.sakeena.PRAYER";
    public static final String ACTION_PRE    = "com.example.sakeena.PRE";
    public static final String ACTION_RAHIQ  = "com.example.sakeena.RAHIQ";

    public static final String EXTRA_PRAYER = "prayer";
    public static final String EXTRA_DAY    = "day";
    public static final String EXTRA_TIME   = "time";
    public static final String EXTRA_MODE   = "mode";

    private static int immutable() {
        return PendingIntent.FLAG_IMMUTABLE;
    }

    public static boolean canExact(Context c) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return false;
        // From API 31 exact alarms need a grant the user can revoke; earlier versions need no
        // check.
        if (Build.VERSION.SDK_INT >= 31) return am.canScheduleExactAlarms();
        return true;
    }

    private static PendingIntent prayerIntent(Context c, int p, int day, boolean pre) {
        Intent i = new Intent(c, AlarmReceiver.class);
        i.setAction(pre ? ACTION_PRE : ACTION_PRAYER);
        i.putExtra(EXTRA_PRAYER, p);
        i.putExtra(EXTRA_DAY, day);
        // Codes never collide: day 0 to 2 and prayer 0 to 5 give 100–125 for prayers and 500–525
        // for reminders, and Rahiq uses 900. Example: day 1, prayer 3 gives 113, its reminder 513.
        return PendingIntent.getBroadcast(c, (pre ? 500 : 100) + day * 10 + p, i,
                PendingIntent.FLAG_UPDATE_CURRENT | immutable());
    }

    private static PendingIntent rahiqIntent(Context c) {
        Intent i = new Intent(c, AlarmReceiver.class);
        i.setAction(ACTION_RAHIQ);
        return PendingIntent.getBroadcast(c, 900, i,
                PendingIntent.FLAG_UPDATE_CURRENT | immutable());
    }

    // ── Prayer alarms: today and tomorrow ──
    public static void scheduleAll(Context c) {
        Prefs P = Prefs.get(c);
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;

        TimeZone tz = TimeZone.getTimeZone(P.tzId());
        PrayerCalc calc = PrayerCalc.from(P);
        // Day offsets count from now in the chosen zone, so day 0 is today there, not in the
        // device zone.
        Calendar base = Calendar.getInstance(tz);
        long now = System.currentTimeMillis();

        // Clear a 3-day window first so disabled prayers lose their alarms.
        for (int day = 0; day < 3; day++)
            for (int p = 0; p < 6; p++) {
                // Clearing three days while setting two also removes any alarm left under the
                // day-2 codes.
                am.cancel(prayerIntent(c, p, day, false));
                am.cancel(prayerIntent(c, p, day, true));
            }

        for (int day = 0; day < 2; day++) {
            Calendar cal = (Calendar) base.clone();
            cal.add(Calendar.DAY_OF_MONTH, day);
            // Epoch times indexed by prayer; only indices 0 to 5 are read.
            long[] ms = calc.millis(cal);
            for (int p = 0; p < 6; p++) {
                // Index 1 is sunrise; mode 0 means the adhan is off.
                if (p == PrayerCalc.SUNRISE || P.adhanMode(p) == 0) continue;
                // Skip anything within the next 15 seconds.
                if (ms[p] <= now + 15_000) continue;
                // Arming day 1 as well keeps tomorrow's prayers covered even after today's have
                // all passed.
                setExact(am, ms[p], prayerIntent(c, p, day, false));

                if (P.preReminder() > 0) {
                    // Minutes become ms as a long: a 10-minute setting on a prayer at T gives T −
                    // 600,000; if that is already within 15 s of now, only the main alarm is kept.
                    long pre = ms[p] - P.preReminder() * 60_000L;
                    if (pre > now + 15_000)
                        setExact(am, pre, prayerIntent(c, p, day, true));
                }
            }
        }
    }

    private static void setExact(AlarmManager am, long t, PendingIntent pi) {
        try {
            // Falls back to an inexact alarm when exact alarms are not permitted.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, t, pi);
        } catch (SecurityException se) {
            // A SecurityException means exact alarms are refused; the inexact fallback may fire
            // later than asked, and any further failure is dropped so the remaining alarms still
            // get set.
            try { am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, t, pi); }
            catch (Exception ignored) {}
        } catch (Exception ignored) {}
    }

    public static void cancelAll(Context c) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        for (int day = 0; day < 3; day++)
            for (int p = 0; p < 6; p++) {
                am.cancel(prayerIntent(c, p, day, false));
                am.cancel(prayerIntent(c, p, day, true));
            }
    }

    // ── Rahiq: one alarm at a time ──
    public static void scheduleRahiqNext(Context c) {
        Prefs P = Prefs.get(c);
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        // Cancel first so the fixed code 900 never leaves a stale alarm, including when disabling.
        am.cancel(rahiqIntent(c));
        if (!P.rahiqEnabled()) { P.setRahiqNextAt(0L); return; }
        // Interval is in minutes from this call: 30 gives now + 1,800,000 ms. The time is stored
        // so it can be read back; 0 is stored when disabled.
        long next = System.currentTimeMillis() + P.rahiqInterval() * 60_000L;
        P.setRahiqNextAt(next);
        setExact(am, next, rahiqIntent(c));
    }

    public static void cancelRahiq(Context c) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (am != null) am.cancel(rahiqIntent(c));
        Prefs.get(c).setRahiqNextAt(0L);
    }
}
