/*
 * One sound at a time for the whole process. Each request carries a priority (adhan 30, rahiq 10,
 * adhkar 5) and a tag. A higher priority replaces what plays; otherwise the request's policy, with
 * the values of Prefs.rahiqPolicy, decides: 0 skips it, 1 postpones it until the sound that plays
 * ends, 2 pauses that sound, plays this one and then resumes it. During a phone call every request
 * is refused. The callback of an accepted request hears true when its sound played to the end and
 * false when it was stopped, replaced or failed; a refused request is never called back.
 */
package com.talrebex.sakeena.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Plays bundled and recorded sounds through MediaPlayer, one at a time, by priority. */
public class AudioPriorityManager {

    public interface Callback { void onEnd(boolean completed); }

    public static final int SKIP = 0, POSTPONE = 1, PAUSE = 2;

    private static class Sound {
        final int priority; final String tag; final Uri uri; final boolean loop; final Callback cb;
        MediaPlayer mp;
        Sound(int priority, String tag, Uri uri, boolean loop, Callback cb) {
            this.priority = priority; this.tag = tag; this.uri = uri; this.loop = loop; this.cb = cb;
        }
    }

    private static AudioPriorityManager sInstance;
    private final Context ctx;
    /** The sound that plays now, or null. */
    private Sound current;
    /** Postponed sounds and paused ones (those keep their player), in the order they come back. */
    private final List<Sound> waiting = new ArrayList<>();

    public static synchronized AudioPriorityManager get(Context c) {
        if (sInstance == null) sInstance = new AudioPriorityManager(c.getApplicationContext());
        return sInstance;
    }

    private AudioPriorityManager(Context c) { ctx = c; }

    /** Returns whether the sound was accepted, to play now or later. */
    public boolean request(int priority, String tag, Uri uri, boolean loop, Callback cb, int policy) {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int mode = am == null ? AudioManager.MODE_NORMAL : am.getMode();
        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) return false;
        Sound s = new Sound(priority, tag, uri, loop, cb);
        Sound old = current;
        if (old == null || priority > old.priority) {
            if (!play(s)) return false;
            if (old != null) end(old, false);
            return true;
        }
        if (policy == POSTPONE) { waiting.add(s); return true; }
        if (policy != PAUSE) return false;
        try { old.mp.pause(); } catch (Exception e) { /* it ends below instead */ }
        waiting.add(0, old);
        current = null;
        if (play(s)) return true;
        resumeNext();
        return false;
    }

    /** Stops the sound with this tag, whether it plays or waits; others are left alone. */
    public void stop(String tag) {
        for (Sound s : new ArrayList<>(waiting)) if (s.tag.equals(tag)) end(s, false);
        if (current != null && current.tag.equals(tag)) end(current, false);
    }

    public void stopAll() {
        for (Sound s : new ArrayList<>(waiting)) end(s, false);
        if (current != null) end(current, false);
    }

    /** Tag of the sound that plays now, or null. */
    public String activeTag() { return current == null ? null : current.tag; }

    private boolean play(Sound s) {
        MediaPlayer mp = new MediaPlayer();
        s.mp = mp;
        try {
            mp.setDataSource(ctx, s.uri);
            mp.setLooping(s.loop);
            mp.setOnCompletionListener(m -> end(s, true));
            mp.setOnErrorListener((m, what, extra) -> { end(s, false); return true; });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            mp.release();
            s.mp = null;
            return false;
        }
        current = s;
        return true;
    }

    /** Releases the sound, tells its caller, and lets the next waiting sound play. */
    private void end(Sound s, boolean completed) {
        if (s.mp != null) { s.mp.release(); s.mp = null; }
        if (s == current) current = null; else waiting.remove(s);
        if (s.cb != null) s.cb.onEnd(completed);
        if (current == null) resumeNext();
    }

    private void resumeNext() {
        while (current == null && !waiting.isEmpty()) {
            Sound s = waiting.remove(0);
            if (s.mp != null) { s.mp.start(); current = s; }
            else if (!play(s) && s.cb != null) s.cb.onEnd(false);
        }
    }
}
