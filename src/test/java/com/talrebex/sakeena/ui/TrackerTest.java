/*
 * Marks five prayers from the Prayer tab, then checks the log's ticks and its today, 7-day and
 * 30-day totals. Turning the log off in Settings makes it show its paused message and no ticks.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** J6: prayers marked on the Prayer screen show in the log, which the privacy toggle hides. */
public class TrackerTest extends AppCase {
    @Test public void logShowsMarksAndHonoursPrivacy() {
        startOn(1);
        for (int i = 0; i < 5; i++) tap("تسجيل");
        assertNotNull("Isha counts too", find("اليوم: 5 من ٥"));
        tap("التفاصيل");
        assertTrue(screen() instanceof TrackerScreen);
        assertNotNull(find("✓ الفجر"));
        assertNotNull(find("✓ العشاء"));
        assertNotNull(find("5/5"));
        assertNotNull(find("آخر ٧ أيام: 5 من ٣٥"));
        assertNotNull(find("آخر ٣٠ يومًا: 5 من ١٥٠"));

        tab(4);
        tap("الإعدادات");
        // The log's privacy switch must be the first toggle on the Settings screen.
        tap(first(screen(), Toggle.class));
        assertFalse(prefs().trackerEnabled());
        act.onBackPressed();
        tap("سجل العبادة");
        assertNotNull(findPart("السجل متوقف"));
        assertNull(findPart("✓"));
    }
}
