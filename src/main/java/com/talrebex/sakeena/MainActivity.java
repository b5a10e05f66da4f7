/*
 * The app's one activity and the Nav that every screen calls. It keeps a stack of screens: the
 * root is the open tab's screen and pushed screens sit above it under a top bar with a back
 * control. The bottom bar switches tabs and is left out while onboarding. At start the theme is
 * loaded, a PIN set in Settings shows LockView first, a new user sees OnboardScreen, and everyone
 * else the last tab. Permission and file-picker results are handed on to the screen that asked.
 */
package com.talrebex.sakeena;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Backup;
import com.talrebex.sakeena.core.Lang;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Notifier;
import com.talrebex.sakeena.sched.Scheduler;
import com.talrebex.sakeena.ui.BottomNav;
import com.talrebex.sakeena.ui.LockView;
import com.talrebex.sakeena.ui.Screen;
import com.talrebex.sakeena.ui.Screens;
import com.talrebex.sakeena.ui.Theme;

import java.util.ArrayList;
import java.util.List;

/** Host activity: tabs, the screen stack, the lock and onboarding. */
public class MainActivity extends Activity implements Screen.Nav {
    /** Screen of each bottom-bar tab, in the order of BottomNav.LABELS. */
    private static final int[] TABS = {Screens.HOME, Screens.PRAYER, Screens.QURAN, Screens.ADHKAR, Screens.MORE};

    private FrameLayout root;
    private final List<Screen> stack = new ArrayList<>();
    private int tab;
    private boolean onboarding, hidden;

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        Theme.init(this);
        Notifier.channels(this);
        root = new FrameLayout(this);
        root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setContentView(root);
        if (Prefs.get(this).pinHash() != 0) root.addView(new LockView(this, this::start));
        else start();
    }

    private void start() {
        if (Prefs.get(this).onboarded()) { openTab(Prefs.get(this).lastTab()); return; }
        onboarding = true;
        stack.add(Screens.create(this, Screens.ONBOARD));
        render();
        top().onShow();
    }

    private Screen top() { return stack.get(stack.size() - 1); }

    /** Lays out the top screen with its bars; the bars are made anew so they take the palette. */
    private void render() {
        Screen s = top();
        root.removeAllViews();
        LinearLayout col = new LinearLayout(this);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setBackgroundColor(Theme.bg);
        if (stack.size() > 1) {
            LinearLayout bar = new LinearLayout(this);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(Theme.bg2);
            bar.setPadding(Theme.dpi(this, 8), 0, Theme.dpi(this, 8), 0);
            TextView back = new TextView(this);
            back.setText("→ " + Lang.t(this, "رجوع"));
            back.setTextSize(14); back.setTypeface(Theme.uiMedium); back.setTextColor(Theme.gold);
            back.setPadding(Theme.dpi(this, 10), 0, Theme.dpi(this, 10), 0);
            back.setGravity(Gravity.CENTER_VERTICAL);
            back.setOnClickListener(v -> popScreen());
            bar.addView(back, new LinearLayout.LayoutParams(-2, -1));
            TextView title = new TextView(this);
            title.setText(Lang.t(this, s.navTitle()));
            title.setTextSize(16); title.setTypeface(Theme.serifBold); title.setTextColor(Theme.ink);
            title.setGravity(Gravity.CENTER);
            bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
            col.addView(bar, new LinearLayout.LayoutParams(-1, Theme.dpi(this, 52)));
        }
        if (s.getParent() != null) ((ViewGroup) s.getParent()).removeView(s);
        col.addView(s, new LinearLayout.LayoutParams(-1, 0, 1));
        if (!onboarding) {
            BottomNav nav = new BottomNav(this);
            nav.setSelected(tab);
            nav.setOnTab(this::openTab);
            col.addView(nav);
        }
        root.addView(col, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override public void openTab(int i) {
        if (!stack.isEmpty()) top().onHide();
        stack.clear();
        onboarding = false;
        tab = i;
        Prefs.get(this).setLastTab(i);
        stack.add(Screens.create(this, TABS[i]));
        render();
        top().onShow();
    }

    @Override public void push(int screenId) {
        top().onHide();
        stack.add(Screens.create(this, screenId));
        render();
        top().onShow();
    }

    @Override public void popScreen() {
        if (stack.size() < 2) return;
        top().onHide();
        stack.remove(stack.size() - 1);
        render();
        top().onShow();
    }

    @Override public void showSession(String category) {
        Prefs.get(this).setLastCategory(category);
        push(Screens.SESSION);
    }

    /** The same screen built again from what it stores, under fresh bars. */
    @Override public void rebuild() {
        top().onHide();
        render();
        top().onShow();
    }

    @Override public void onBackPressed() {
        if (stack.size() > 1) popScreen(); else super.onBackPressed();
    }

    @Override protected void onPause() {
        super.onPause();
        if (!stack.isEmpty()) { top().onHide(); hidden = true; }
    }

    @Override protected void onResume() {
        super.onResume();
        if (hidden) { hidden = false; top().onShow(); }
    }

    @Override public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
        boolean granted = false;
        for (int r : results) if (r == PackageManager.PERMISSION_GRANTED) granted = true;
        if (!stack.isEmpty()) top().onPermissions(code, granted);
    }

    /** Request 77 is Settings' backup import. */
    @Override protected void onActivityResult(int code, int result, Intent data) {
        if (code != 77 || result != RESULT_OK || data == null || data.getData() == null) return;
        String msg;
        try {
            msg = "استُعيد " + Backup.importFrom(this, data.getData()) + " إعدادًا.";
        } catch (Exception e) {
            msg = "تعذّرت الاستعادة: " + e.getMessage();
        }
        Theme.init(this);
        Scheduler.scheduleAll(this);
        Scheduler.scheduleRahiqNext(this);
        new AlertDialog.Builder(this).setTitle("الاستعادة").setMessage(msg)
                .setPositiveButton("حسنًا", null).show();
        if (!stack.isEmpty()) rebuild();
    }
}
