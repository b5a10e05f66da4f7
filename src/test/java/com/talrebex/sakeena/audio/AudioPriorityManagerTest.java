/*
 * Drives the app's single audio arbiter through request and stop calls and checks which tag holds
 * the sound. AppCase registers one-second tones, so idling the main looper plays them to their
 * end. Each request's completion callback appends "tag:ok" to ends, so the list records both the
 * order of endings and whether each sound ran to its end.
 */
package com.talrebex.sakeena.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.talrebex.sakeena.R;
import com.talrebex.sakeena.ui.AppCase;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** One sound at a time: priorities, the skip / postpone / pause policies, calls, bad sources, stop. */
public class AudioPriorityManagerTest extends AppCase {
    private final List<String> ends = new ArrayList<>();

    private boolean ask(int priority, String tag, int policy) {
        return AudioPriorityManager.get(app()).request(priority, tag, raw(R.raw.adhan_short), false,
                ok -> ends.add(tag + ":" + ok), policy);
    }

    /**
     * Advancing the looper's clock by ms is what lets the shadow media player reach the end of a
     * 1000 ms tone.
     */
    private static void play(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test public void higherReplacesLowerAndSkipRefuses() {
        assertTrue(ask(5, "adhkar", 1));
        assertTrue(ask(30, "adhan", 0));
        assertEquals("adhan", playing());
        assertEquals(List.of("adhkar:false"), ends);
        assertFalse(ask(10, "rahiq", 0));
        assertFalse("equal priority does not replace", ask(30, "adhan", 0));
        play(1000);
        assertEquals(List.of("adhkar:false", "adhan:true"), ends);
        assertNull(playing());
    }

    /**
     * Timeline: adhan ends at 1000 ms and the postponed rahiq starts. After 400 ms of rahiq,
     * adhkar with policy 2 takes over for its full 1000 ms. Rahiq then needs its remaining 600 ms,
     * so play(600) finishes it last.
     */
    @Test public void postponeWaitsAndPauseResumes() {
        ask(30, "adhan", 0);
        assertTrue(ask(10, "rahiq", 1));
        assertEquals("adhan", playing());
        play(1000);
        assertEquals("rahiq", playing());
        play(400);
        assertTrue(ask(5, "adhkar", 2));
        assertEquals("adhkar", playing());
        play(1000);
        assertEquals("the paused sound resumes", "rahiq", playing());
        play(600);
        assertEquals(List.of("adhan:true", "adhkar:true", "rahiq:true"), ends);
    }

    @Test public void callsBadSourcesAndStop() {
        app().getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        assertFalse(ask(30, "adhan", 0));
        app().getSystemService(AudioManager.class).setMode(AudioManager.MODE_NORMAL);
        AudioPriorityManager m = AudioPriorityManager.get(app());
        // Resource id 1 has no media info registered, so the expected outcome is a refusal with no
        // callback at all.
        assertFalse(m.request(30, "adhan", Uri.parse("android.resource://com.talrebex.sakeena/1"), false, ok -> ends.add("bad"), 0));
        assertNull(playing());
        assertTrue(ends.isEmpty());

        ask(10, "rahiq", 0);
        m.stop("adhan");
        assertEquals("another tag is left alone", "rahiq", playing());
        m.stop("rahiq");
        assertNull(playing());
        assertEquals(List.of("rahiq:false"), ends);
    }
}
