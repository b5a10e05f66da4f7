/*
 * Opens the Prayer tab with Dhuhr shifted seven minutes and checks all six names, the adjusted
 * Dhuhr time and the effect of logging a prayer. It then switches to the Hanafi Asr school and the
 * Umm al-Qura method. Expected times come from the same calculation the app uses, so the checks
 * cover wiring rather than astronomy.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Scheduler;

import org.junit.Test;

import java.util.TimeZone;

/** J5: six times from the stored settings, logging a prayer, method and school, week summary. */
public class PrayerTest extends AppCase {
    private String time(int i) {
        return PrayerCalc.formatMillis(Now.todayMillis(prefs())[i], TimeZone.getTimeZone(prefs().tzId()));
    }

    @Test public void timesLogMethodAndSchool() {
        prefs().setAdjust(2, 7);
        startOn(1);
        for (int i = 0; i < 6; i++) assertNotNull(PrayerCalc.NAMES[i], find(PrayerCalc.NAMES[i]));
        assertNotNull("the adjusted Dhuhr shows", find(time(2)));
        tap("تسجيل");
        assertTrue(prefs().prayed(Prefs.today(), 0));
        assertNotNull(find("اليوم: 1 من ٥"));
        assertNotNull(find("آخر ٧ أيام: 1 من ٣٥"));

        String standardAsr = time(3);
        // Scheduling first gives a positive baseline Asr alarm. Under the Hanafi school Asr comes
        // later, so the alarm must move to a greater time.
        Scheduler.scheduleAll(app());
        long asrAlarm = prayerAlarm(3, 1);
        choose("الحنفي");
        assertEquals(1, prefs().asr());
        assertNotEquals(standardAsr, time(3));
        assertTrue("the Asr alarm moves later", prayerAlarm(3, 1) > asrAlarm && asrAlarm > 0);
        assertNotNull(find(time(3)));
        choose("أم القرى");
        assertEquals(3, prefs().method());
        assertNotNull(findPart(PrayerCalc.METHOD_NAMES[3]));
    }
}
