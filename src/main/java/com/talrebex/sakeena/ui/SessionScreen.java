/*
 * Runs a guided adhkar session that shows one item of a category at a time, with a repetition
 * counter, a progress line and an automatic advance. onShow loads the category and restores a
 * saved index from a "categoryId:index" string, then render builds the view for the current item
 * and startItem sets its dwell time and may start audio. A 250 ms tick on the main looper adds to
 * elapsed and calls advance once dwell has passed, but not while paused, waiting for audio,
 * finished or without items. The Next button, the counter and the tick all move forward through
 * advance, which marks completion after the last item.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.audio.AudioPriorityManager;
import com.talrebex.sakeena.core.AdhkarLibrary;
import com.talrebex.sakeena.core.Prefs;

/** Guided adhkar session: one-at-a-time with iteration counters and tap-to-advance. */
class SessionScreen extends Screen {

    /**
     * Bound to the main looper, so tick and the view updates it triggers run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Prefs prefs;
    private AdhkarLibrary.Category cat;
    private int index = 0;
    /**
     * Zero means no count loaded yet, so render takes the item's count; a positive value survives
     * a re-render of the same item.
     */
    private int repsLeft = 0;
    private boolean paused = false;
    private long elapsed = 0;
    /**
     * Milliseconds before the current item auto-advances; startItem recomputes it for each item.
     */
    private long dwell = 8000;
    /**
     * While true, tick does not count time, so a playing clip holds the item on screen until its
     * completion callback runs.
     */
    private boolean waitingAudio = false;
    private boolean finished = false;
    private TextView title, body, meaning, ref, counter;
    private ProgressLine line;

    SessionScreen(Activity a) { super(a); }

    @Override public String navTitle() { return "جلسة أذكار"; }

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            if (!paused && !waitingAudio && !finished && cat != null && !cat.items.isEmpty()) {
                // Math.max(1, dwell) guards the division; at elapsed 2000 and dwell 9000 the line
                // shows about 0.22.
                elapsed += 250; if (line != null) line.setProgress((float) elapsed / Math.max(1, dwell));
                if (elapsed >= dwell) advance(1); // auto-advance after dwell lapses without tap
            }
            // Reposts every time, even while paused or finished, so the loop only stops through
            // removeCallbacks.
            handler.postDelayed(this, 250);
        }
    };

    @Override public void onShow() { prefs = Prefs.get(act); cat = AdhkarLibrary.category(act, prefs.lastCategory());
        // The saved state applies only when its prefix matches the last category, e.g. "morning:3"
        // restores index 3; a bad number leaves index as it was.
        String ss = prefs.sessionState(); if (ss != null && ss.startsWith(prefs.lastCategory() + ":")) {
            try { index = Integer.parseInt(ss.split(":")[1]); } catch (Exception e) { } }
        // A saved index beyond the current item list starts the session over from the first item.
        if (cat != null && index >= cat.items.size()) index = 0;
        // Removing pending ticks before posting keeps a second onShow from running two loops at
        // double speed.
        render(); handler.removeCallbacks(tick); handler.post(tick); }

    /**
     * Stops the timer and the adhkar audio channel, then saves the index so the session resumes
     * here; a finished session keeps its cleared state and starts fresh.
     */
    @Override public void onHide() { handler.removeCallbacks(tick); AudioPriorityManager.get(act).stop("adhkar"); savePosition(); }

    private void savePosition() { if (cat != null && !finished) prefs.setSessionState(cat.id + ":" + index); }

    private void render() {
        clear();
        if (cat == null || cat.items.isEmpty()) { add(tv("لا توجد أذكار محمّلة.", 14, Theme.ui, Theme.muted)); return; }
        if (finished) { renderComplete(); return; }
        AdhkarLibrary.Item it = cat.items.get(index);
        if (repsLeft <= 0) repsLeft = it.count;
        LinearLayout h = row(); h.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout nv = new LinearLayout(act); nv.setOrientation(LinearLayout.VERTICAL);
        nv.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        title = tv(cat.title, 13, Theme.uiSemi, Theme.gold); TextView pos = tv((index + 1) + " من " + cat.items.size(), 11.5f, Theme.ui, Theme.muted);
        nv.addView(title); nv.addView(pos); h.addView(nv);
        Btn close = new Btn(act); close.setText("إغلاق"); close.setStyle(Btn.GHOST);
        close.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 80), Theme.dpi(act, 36)));
        close.setOnClick(v -> { savePosition(); nav().popScreen(); }); h.addView(close); add(h);
        line = new ProgressLine(act); LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 3));
        lp.topMargin = Theme.dpi(act, 12); line.setLayoutParams(lp); add(line);
        body = tv(it.text, 19, Theme.serif, Theme.ink); body.setGravity(Gravity.RIGHT); body.setTextDirection(View.TEXT_DIRECTION_RTL);
        body.setLineSpacing(Theme.dp(act, 9), 1.0f); add(body);
        Card c = card(20);
        if (it.meaning != null && it.meaning.length() > 0) { meaning = tv(it.meaning, 12, Theme.ui, Theme.muted); meaning.setPadding(0, Theme.dpi(act, 14), 0, 0); c.addView(meaning); }
        if (it.reference != null && it.reference.length() > 0) { ref = tv(it.reference, 11, Theme.uiMedium, Theme.goldDim); ref.setPadding(0, Theme.dpi(act, 10), 0, 0); c.addView(ref); }
        addCard(c);
        // counter
        counter = tv("", 13, Theme.uiSemi, Theme.ink); counter.setGravity(Gravity.CENTER); counter.setPadding(0, Theme.dpi(act, 16), 0, 0); add(counter);
        updateCounter();
        // controls
        LinearLayout ctl = row(); ctl.setPadding(0, Theme.dpi(act, 14), 0, 0);
        Btn prev = new Btn(act); prev.setText("السابق"); prev.setStyle(Btn.OUTLINE);
        prev.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 48), 1)); prev.setOnClick(v -> { if (index > 0) { index--; resetItem(); } });
        Btn pause = new Btn(act); pause.setText(paused ? "متابعة" : "إيقاف مؤقت"); pause.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 48), 1.3f));
        pause.setOnClick(v -> { paused = !paused; if (paused) AudioPriorityManager.get(act).stop("adhkar"); nav().rebuild(); });
        Btn next = new Btn(act); next.setText("التالي"); next.setStyle(Btn.OUTLINE);
        next.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 48), 1)); next.setOnClick(v -> advance(1));
        ctl.addView(prev); ctl.addView(pause); ctl.addView(next); add(ctl);
        gap(8); add(tv("لمسة على «التالي» تنقلك الآن؛ وإن تركتها تتقدّم تلقائيًا. اضغط على العدّاد لإنقاص التكرار.", 11, Theme.ui, Theme.faint));
        // Every render restarts timing and any audio for the shown item, since startItem sets
        // elapsed back to zero.
        startItem(it);
    }

    private void startItem(AdhkarLibrary.Item it) {
        elapsed = 0; waitingAudio = false;
        // Allows 700 ms per word, clamped to 9 to 45 seconds; 20 words give 14000 ms, while 5
        // words give 3500 ms, which becomes 9000.
        dwell = Math.max(9000, Math.min(45000, (long)it.text.split("\\s+").length * 700));
        if (it.audio != null) {
            // Looks up a raw resource by name; 0 means no such resource, and the item then runs on
            // the timer alone.
            int rid = act.getResources().getIdentifier(it.audio, "raw", act.getPackageName());
            if (rid != 0) {
                Uri u = Uri.parse("android.resource://" + act.getPackageName() + "/" + rid);
                // When playback is accepted, the callback clears waitingAudio and sets elapsed to
                // dwell, so the next tick advances.
                waitingAudio = AudioPriorityManager.get(act).request(5, "adhkar", u, false,
                        p -> { waitingAudio = false; elapsed = dwell; }, 1);
                // If audio was refused, the item stays on screen for at least 12 seconds.
                if (!waitingAudio) dwell = Math.max(dwell, 12000);
            }
        }
        if (line != null) line.setProgress(0);
    }

    private void updateCounter() {
        if (counter == null) return;
        AdhkarLibrary.Item it = cat.items.get(index);
        if (it.count > 1) counter.setText("التكرار: " + repsLeft + " من " + it.count + "  ·  اضغط للإنقاص");
        else counter.setText("مرة واحدة");
        // Each tap counts one repetition down and advances at zero; an item with count 1 starts at
        // 1, so a single tap moves on.
        counter.setOnClickListener(v -> { if (repsLeft > 0) repsLeft--; updateCounter(); if (repsLeft == 0) advance(1); });
    }

    /**
     * Clearing repsLeft makes render load the count of the newly selected item, and the item
     * starts unpaused.
     */
    private void resetItem() { repsLeft = 0; paused = false; render(); }

    private void advance(int d) {
        AudioPriorityManager.get(act).stop("adhkar");
        index += d;
        // Stepping past the end keeps index on the last item, sets finished so tick stops
        // counting, records one completed session and clears the saved state so the next visit
        // starts fresh.
        if (index >= cat.items.size()) { index = cat.items.size() - 1; finished = true; prefs.bumpAdhkarDone(); prefs.setSessionState(""); render(); return; }
        repsLeft = 0; render();
    }

    private void renderComplete() {
        clear();
        Card c = card(20); c.setGlow(true);
        TextView a = tv("تمّت الجلسة", 24, Theme.serifBold, Theme.ink); a.setGravity(Gravity.CENTER); c.addView(a);
        TextView b = tv("أتممت " + cat.items.size() + " ذكرًا من " + cat.title + ".", 13, Theme.ui, Theme.muted);
        b.setGravity(Gravity.CENTER); b.setPadding(0, Theme.dpi(act, 8), 0, 0); c.addView(b);
        TextView du = tv("تقبّل الله منك.", 15, Theme.serif, Theme.gold); du.setGravity(Gravity.CENTER); du.setPadding(0, Theme.dpi(act, 16), 0, 0); c.addView(du);
        addCard(c);
        gap(12);
        Btn again = new Btn(act); again.setText("ابدأ من جديد"); again.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 50)));
        // A restart clears finished and repsLeft as well as index, otherwise render would show the
        // completion card again or keep a stale count.
        again.setOnClick(v -> { index = 0; finished = false; repsLeft = 0; render(); }); add(again);
        Btn back = new Btn(act); back.setText("رجوع"); back.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 46)); lp.topMargin = Theme.dpi(act, 8); back.setLayoutParams(lp);
        back.setOnClick(v -> nav().popScreen()); add(back);
    }
}
