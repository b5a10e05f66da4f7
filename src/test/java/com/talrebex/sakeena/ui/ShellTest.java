/*
 * Starts on tab 2, which shows the Quran screen, switches to More and checks it is saved as the
 * last tab. It then pushes Settings and About, leaving them through the bar's back button and
 * through system back. Finally it expects back at a tab's root to finish the activity.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** J1: the shell — last tab at start, tabs, pushed screens with a bar, back. */
public class ShellTest extends AppCase {
    @Test public void lastTabTabsPushAndBack() {
        startOn(2);
        assertTrue(screen() instanceof QuranScreen);
        tab(4);
        assertTrue(screen() instanceof MoreScreen);
        assertEquals(4, prefs().lastTab());
        tap("الإعدادات");
        assertTrue(screen() instanceof SettingsScreen);
        assertNotNull("bar title", find("الإعدادات"));
        tap("→ رجوع");
        assertTrue(screen() instanceof MoreScreen);
        tap("عن سكينة");
        act.onBackPressed();
        assertTrue(screen() instanceof MoreScreen);
        act.onBackPressed();
        assertTrue("back at a tab's root leaves", act.isFinishing());
    }
}
