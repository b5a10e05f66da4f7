/*
 * Opens the notification center and checks that its seven toggles, taken in view order, write to
 * settings. The first flips prayer 0's adhan mode to 0 and back to 1, and the sixth enables Rahiq
 * with a future next time. The seventh turns quiet hours off, and a 15-minute reminder choice is
 * saved.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J12: per-prayer switches, reminder before, Rahiq on/off, quiet hours. */
public class NotifCenterTest extends AppCase {
    private List<View> toggles() {
        List<View> out = new ArrayList<>();
        for (View v : all(screen())) if (v instanceof Toggle) out.add(v);
        return out;
    }

    @Test public void switchesSaveAndArm() {
        more("مركز التنبيهات");
        assertEquals(7, toggles().size());
        tap(toggles().get(0));
        assertEquals(0, prefs().adhanMode(0));
        tap(toggles().get(0));
        assertEquals(1, prefs().adhanMode(0));
        choose("١٥ د");
        assertEquals(15, prefs().preReminder());
        tap(toggles().get(5));
        assertTrue(prefs().rahiqEnabled());
        assertTrue(prefs().rahiqNextAt() > System.currentTimeMillis());
        tap(toggles().get(6));
        assertFalse(prefs().rahiqQuietEnabled());
    }
}
