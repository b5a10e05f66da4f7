/*
 * Changes settings one at a time and checks each result. English switches the bar and section
 * titles while content text stays Arabic, and the second theme sets the ivory surface colour. The
 * next city changes the Fajr alarm, and the method and high-latitude rule are stored by index.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.PrayerCalc;

import org.junit.Test;

/** J14: language, theme, next city, method, high-latitude rule and minute adjustments re-arm. */
public class SettingsTest extends AppCase {
    @Test public void choicesApplyAndReArm() {
        more("الإعدادات");
        choose("English");
        assertEquals(1, prefs().lang());
        assertNotNull("bar title", find("Settings"));
        assertNotNull("section titles", find("Appearance"));
        assertNotNull("content stays Arabic", find("كل شيء يعمل على جهازك"));

        choose("سكينة الفجر");
        assertEquals(1, prefs().theme());
        assertTrue(Theme.ivory);
        assertEquals(0xFFFFFCF6, Theme.surface);

        long before = prayerAlarm(0, 1);
        tap("المدينة التالية");
        assertEquals("الإسكندرية", prefs().cityName());
        assertNotEquals("re-armed for the new place", before, prayerAlarm(0, 1));

        tap(PrayerCalc.METHOD_NAMES[1]);
        assertEquals(1, prefs().method());
        choose(PrayerCalc.HIGHLAT_NAMES[2]);
        assertEquals(2, prefs().highLats());

        before = prayerAlarm(0, 1);
        // The first "+" on the screen is Fajr's minute adjustment, so one tap must move its alarm
        // by exactly 60,000 ms.
        tap("+");
        assertEquals(1, prefs().adjust(0));
        assertEquals("Fajr re-armed a minute later", before + 60_000L, prayerAlarm(0, 1));
    }
}
