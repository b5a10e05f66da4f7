/*
 * A horizontal pill selector. The options split the inner width into equal segments, the selected
 * one gets a gold-outlined highlight, and a tap picks the segment under it. Changes made from code
 * through setOptions or setSelected only repaint. Only a touch that changes the selection calls
 * the OnPick listener.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/** Segmented picker (pill options) with a gold indicator on the selected one. */
class Segmented extends View {
    interface OnPick { void onPick(int idx); }

    private String[] options = new String[0];
    private int selected = 0;
    private OnPick pick;

    /**
     * The colour and text size of this paint are reset for each option in onDraw.
     */
    private final Paint label = Ui.textC(Theme.muted, Theme.dp(getContext(), 13), Theme.uiMedium);

    Segmented(Context c) { super(c); }

    void setOptions(String[] opts, int initial) {
        options = opts;
        selected = initial;
        requestLayout(); invalidate();
    }

    void setSelected(int idx) { selected = idx; invalidate(); }
    int getSelected() { return selected; }
    void setOnPick(OnPick p) { pick = p; }

    @Override protected void onMeasure(int w, int h) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), w),
                resolveSize(Theme.dpi(getContext(), 44), h));
    }

    @Override protected void onDraw(Canvas c) {
        if (options.length == 0) return;
        float pad = Theme.dp(getContext(), 4);
        RectF all = new RectF(0, 0, getWidth(), getHeight());
        Ui.roundRect(c, all, getHeight() / 2f, Ui.fill(Theme.surface));
        c.drawRoundRect(all, getHeight() / 2f, getHeight() / 2f,
                Ui.stroke(Theme.stroke, Theme.dp(getContext(), 1)));

        // Segments share the width inside a 4 dp inset. At 300 px wide with 4 options and a pad of
        // 8 px, each is (300-16)/4 = 71 px.
        float segW = (getWidth() - pad * 2) / options.length;
        // selected indicator
        RectF sel = new RectF(pad + selected * segW, pad, pad + (selected + 1) * segW,
                getHeight() - pad);
        Ui.roundRect(c, sel, sel.height() / 2f, Ui.fill(Ui.alpha(Theme.gold, 0.18f)));
        c.drawRoundRect(sel, sel.height() / 2f, sel.height() / 2f,
                Ui.stroke(Theme.gold, Theme.dp(getContext(), 1)));

        for (int i = 0; i < options.length; i++) {
            label.setColor(i == selected ? Theme.gold : Theme.muted);
            // More than three options shrink the labels to 11.5 dp so they fit the narrower
            // segments.
            label.setTextSize(Theme.dp(getContext(), options.length > 3 ? 11.5f : 13));
            float cx = pad + i * segW + segW / 2f;
            c.drawText(options[i], cx, getHeight() / 2f - (label.descent() + label.ascent()) / 2f, label);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        // Every event is consumed, so the gesture stays with this view. Only ACTION_UP selects,
        // and down and move events change nothing.
        if (e.getActionMasked() != MotionEvent.ACTION_UP || options.length == 0) return true;
        float pad = Theme.dp(getContext(), 4);
        float segW = (getWidth() - pad * 2) / options.length;
        // The index is clamped into range, so taps in the padding pick the first or last segment.
        // With pad 8 and segW 71, x = 150 gives 142/71 = 2.
        int idx = (int) Math.max(0, Math.min(options.length - 1, (e.getX() - pad) / segW));
        // Tapping the segment that is already selected fires no callback.
        if (idx != selected) {
            selected = idx;
            invalidate();
            if (pick != null) pick.onPick(idx);
        }
        return true;
    }
}
