/*
 * Drives the audio center screen: it counts the play buttons, starts the first and the fourth
 * sound, checks that only the first keeps playing, then stops everything and confirms that nothing
 * is left running.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J13: what plays now, play each bundled sound, stop all; one sound at a time by priority. */
public class AudioCenterTest extends AppCase {
    @Test public void showsPlaysAndStops() {
        more("مركز الصوت");
        assertNotNull(find("لا شيء يعمل"));
        List<View> plays = new ArrayList<>();
        for (View v : all(screen())) if ("تشغيل".equals(text(v))) plays.add(v);
        assertEquals(4, plays.size());
        tap(plays.get(0));
        assertNotNull(find("الأذان"));
        plays.clear();
        for (View v : all(screen())) if ("تشغيل".equals(text(v))) plays.add(v);
        // The fourth sound is started while the first is still playing, and `playing()` must still
        // report the first one.
        tap(plays.get(3));
        assertEquals("the dhikr waits behind the adhan", "adhan", playing());
        tap("إيقاف كل صوت");
        assertNotNull(find("لا شيء يعمل"));
        assertNull(playing());
    }
}
