/*
 * An offline tasbeeh counter. The phrase is one of Prefs.TASBEEH_PHRASES, whose counts
 * tasbeehTotalToday sums; each has its own count for today. The ring is the tap target: a tap counts one toward the
 * target and redraws. Reset zeroes the chosen phrase only.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Prefs;

/** المسبحة: عدّاد تسبيح يعمل دون إنترنت. */
class TasbeehScreen extends Screen {
    /**
     * The three goals the target segment offers, in the same order as its labels, so a segment
     * index maps straight to a count.
     */
    private static final int[] TARGETS = {33, 99, 100};

    TasbeehScreen(Activity a) { super(a); }
    @Override public String navTitle() { return "المسبحة"; }

    @Override public void onShow() {
        // Each call rebuilds the whole screen from Prefs, and every tap handler below calls onShow
        // again, so clearing first keeps views from piling up.
        clear();
        Prefs p = Prefs.get(act);
        String phrase = p.tasbeehPhrase();
        int n = p.tasbeehCount(phrase), target = p.tasbeehTarget();
        add(tv("المسبحة", 22, Theme.serifBold, Theme.ink));
        add(tv("عدّاد تسبيح يعمل دون إنترنت", 11.5f, Theme.ui, Theme.muted));
        gap(10);

        TextView ph = tv(phrase, 22, Theme.serif, Theme.ink);
        ph.setGravity(Gravity.CENTER);
        add(ph);
        Ring ring = new Ring(act);
        // Progress is count over target, e.g. 11 of 33 gives 0.333; Math.max keeps a stored target
        // of 0 from dividing by zero.
        ring.set("اضغط للعدّ", String.valueOf(n), "من " + target, (float) n / Math.max(1, target));
        ring.setClickable(true);
        // The phrase was captured when this screen was built, so a tap counts toward the phrase
        // shown, not one picked since.
        ring.setOnClickListener(v -> { p.bumpTasbeeh(phrase); onShow(); });
        add(ring, 240);
        Btn reset = new Btn(act); reset.setText("إعادة"); reset.setStyle(Btn.OUTLINE);
        reset.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44)));
        reset.setOnClick(v -> { p.resetTasbeeh(phrase); onShow(); });
        add(reset);
        gap(6);
        TextView total = tv("مجموع اليوم: " + p.tasbeehTotalToday(), 13, Theme.uiSemi, Theme.gold);
        total.setGravity(Gravity.CENTER);
        add(total);

        section("اختر الذكر");
        for (String text : Prefs.TASBEEH_PHRASES) {
            // The chosen phrase's row says «مختار» in place of its count; every other row shows
            // that phrase's count for today.
            ListRow r = new ListRow(act, text, null, text.equals(phrase) ? "مختار" : String.valueOf(p.tasbeehCount(text)));
            r.setShowChevron(false);
            r.setOnClickListener(v -> { p.setTasbeehPhrase(text); onShow(); });
            add(r);
            gap(6);
        }

        section("الهدف");
        Segmented seg = new Segmented(act);
        int sel = 0;
        // A stored target that matches none of TARGETS leaves sel at 0, so the segment shows 33.
        for (int i = 0; i < TARGETS.length; i++) if (TARGETS[i] == target) sel = i;
        seg.setOptions(new String[]{"٣٣", "٩٩", "١٠٠"}, sel);
        seg.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44)));
        // The picked index maps back through TARGETS, e.g. index 1 stores 99.
        seg.setOnPick(i -> { p.setTasbeehTarget(TARGETS[i]); onShow(); });
        add(seg);
    }
}
