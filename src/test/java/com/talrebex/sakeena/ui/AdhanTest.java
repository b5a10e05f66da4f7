/*
 * Works the Adhan screen through its controls and checks each change in Prefs and in the armed
 * alarms: turning prayer 0 off removes tomorrow's alarm, and turning it back on restores it. It
 * then checks the muezzin pick, the reminder choice, test play and stop, and the test notice with
 * id 1. Finally, the notifications row must open this app's settings.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import org.junit.Test;

/** J11: the Adhan screen — mode per prayer, muezzin, reminder, test play and stop, test notice. */
public class AdhanTest extends AppCase {
    @Test public void modesMuezzinTestAndPermissions() {
        more("الأذان");
        Segmented fajr = segmentedWith("كامل");
        assertEquals("the default mode 1 shows as «كامل»", "كامل", selected(fajr));
        choose(fajr, "مطفأ");
        assertEquals("«مطفأ» switches the adhan off", 0, prefs().adhanMode(0));
        assertEquals(-1, prayerAlarm(0, 1));
        choose("كامل");
        assertEquals(1, prefs().adhanMode(0));
        assertTrue(prayerAlarm(0, 1) > 0);

        tap("اختيار");
        assertEquals(1, prefs().reciter());
        choose("١٠ د");
        assertEquals(10, prefs().preReminder());

        tap("تشغيل تجريبي");
        assertEquals("adhan", playing());
        tap("إيقاف");
        assertNull(playing());
        tap("إشعار تجريبي");
        assertEquals("إشعار تجريبي", title(note(1)));
        assertNotNull(find("إشعارات"));
        assertNotNull(find("منبّه دقيق"));
        tap("فتح");
        assertEquals("the notifications row opens this app's settings", app().getPackageName(),
                shadowOf(app()).getNextStartedActivity().getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
