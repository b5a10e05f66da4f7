package com.talrebex.sakeena.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.talrebex.sakeena.MainActivity;
import com.talrebex.sakeena.R;
import com.talrebex.sakeena.audio.AudioPriorityManager;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Scheduler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app in Robolectric and drives it as a user does: by what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected ActivityController<MainActivity> ctl;
    protected MainActivity act;

    /** The app keeps process-wide singletons; each test gets a fresh process's worth. */
    @Before public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{Prefs.class, AudioPriorityManager.class}) {
            Field f = c.getDeclaredField("sInstance"); f.setAccessible(true); f.set(null, null);
        }
        // The placeholder tones play for a second in Robolectric's media player.
        for (int id : new int[]{R.raw.adhan_full, R.raw.adhan_short, R.raw.adhan_fakhry, R.raw.dhikr_salawat})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), raw(id)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    protected static Uri raw(int id) { return Uri.parse("android.resource://com.talrebex.sakeena/" + id); }

    protected static String playing() { return AudioPriorityManager.get(app()).activeTag(); }

    protected static ShadowAlarmManager alarms() { return shadowOf(app().getSystemService(AlarmManager.class)); }

    /** When the prayer alarm for this prayer and day (0 today, 1 tomorrow) fires, or -1. */
    protected static long prayerAlarm(int prayer, int day) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (Scheduler.ACTION_PRAYER.equals(i.getAction()) && i.getIntExtra(Scheduler.EXTRA_PRAYER, -1) == prayer
                    && i.getIntExtra(Scheduler.EXTRA_DAY, -1) == day) return a.triggerAtTime;
        }
        return -1;
    }

    protected static List<Notification> notes() { return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications(); }

    protected static Notification note(int id) { return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(id); }

    protected static String title(Notification n) { return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)); }

    /** Opens a row of the More tab. */
    protected void more(String row) { startOn(4); tap(row); }

    protected static Application app() { return RuntimeEnvironment.getApplication(); }
    protected static Prefs prefs() { return Prefs.get(app()); }

    protected MainActivity start() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        idle();
        return act;
    }

    /** Starts past onboarding, on the given tab. */
    protected MainActivity startOn(int tab) {
        prefs().setOnboarded(true);
        prefs().setLastTab(tab);
        return start();
    }

    protected static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    protected Screen screen() { return first(act.getWindow().getDecorView(), Screen.class); }

    protected static <T> T first(View root, Class<T> type) {
        for (View v : all(root)) if (type.isInstance(v)) return type.cast(v);
        return null;
    }

    /** Every view under root, in reading order. */
    protected static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup)
            for (int j = 0; j < ((ViewGroup) root).getChildCount(); j++) out.addAll(all(((ViewGroup) root).getChildAt(j)));
        return out;
    }

    /** What a view shows as text: TextViews, and the drawn labels of Btn, Chip, Key, SectionTitle and Ring. */
    protected static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (String name : new String[]{"text", "big", "label"})
            try {
                Field f = v.getClass().getDeclaredField(name); f.setAccessible(true);
                if (f.getType() == String.class) return (String) f.get(v);
            } catch (NoSuchFieldException e) { /* try the next */ } catch (Exception e) { throw new RuntimeException(e); }
        return null;
    }

    /** The view showing exactly s on the current screen. */
    protected View find(String s) {
        for (View v : all(act.getWindow().getDecorView())) if (s.equals(text(v))) return v;
        return null;
    }

    /** The first view whose text contains s, or null. */
    protected View findPart(String s) {
        for (View v : all(act.getWindow().getDecorView())) { String t = text(v); if (t != null && t.contains(s)) return v; }
        return null;
    }

    protected String shown() {
        StringBuilder b = new StringBuilder();
        for (View v : all(act.getWindow().getDecorView())) { String t = text(v); if (t != null) b.append(t).append('\n'); }
        return b.toString();
    }

    /** Taps what shows s, or the row that holds it. */
    protected void tap(String s) {
        View v = find(s);
        assertNotNull("not on screen: " + s + "\n" + shown(), v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    protected static void tap(View v) { touch(v, v.getWidth() / 2f, v.getHeight() / 2f); }

    protected static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Picks option i of a segmented control. */
    protected static void pick(Segmented s, int i) {
        float pad = Theme.dp(s.getContext(), 4);
        touch(s, pad + (s.getWidth() - 2 * pad) * (i + 0.5f) / options(s).length, s.getHeight() / 2f);
    }

    /** Taps the option with this label, on the first segmented control that lists it. */
    protected void choose(String option) { choose(segmentedWith(option), option); }

    protected static void choose(Segmented s, String option) { pick(s, Arrays.asList(options(s)).indexOf(option)); }

    protected static String selected(Segmented s) { return options(s)[s.getSelected()]; }

    private static String[] options(Segmented s) {
        try { Field f = Segmented.class.getDeclaredField("options"); f.setAccessible(true); return (String[]) f.get(s); }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    /** The segmented control listing this option. */
    protected Segmented segmentedWith(String option) {
        for (View v : all(act.getWindow().getDecorView()))
            if (v instanceof Segmented && Arrays.asList(options((Segmented) v)).contains(option)) return (Segmented) v;
        return null;
    }

    /** Taps tab i of the bottom bar. */
    protected void tab(int i) {
        BottomNav n = first(act.getWindow().getDecorView(), BottomNav.class);
        touch(n, n.getWidth() * (i + 0.5f) / 5f, n.getHeight() / 2f);
    }
}
