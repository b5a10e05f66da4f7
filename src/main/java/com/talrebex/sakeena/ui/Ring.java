/*
 * Draws a circular gauge: a faint full-circle track, a gold arc whose sweep is progress times 360
 * degrees, and three text lines stacked around the centre. set() replaces all four values and
 * invalidates, so callers update everything in one call.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** Circular progress ring with three centered text lines (sweeps from 12 o'clock). */
class Ring extends View {
    private float progress = 0f;   // 0..1
    private String top = "", big = "", sub = "";
    private final Paint pTop, pBig, pSub;

    Ring(Context c) {
        super(c);
        pTop   = Ui.textC(Theme.muted, Theme.dp(c, 10.5f), Theme.uiMedium);
        pBig   = Ui.textC(Theme.ink, Theme.dp(c, 21), Theme.serifBold);
        pSub   = Ui.textC(Theme.gold, Theme.dp(c, 9.5f), Theme.uiMedium);
    }

    void set(String topLabel, String big, String sub, float progress) {
        this.top = topLabel; this.big = big; this.sub = sub;
        this.progress = progress;
        invalidate();
    }

    @Override protected void onDraw(Canvas c) {
        int w = getWidth(), h = getHeight();
        float cx = w / 2f, cy = h / 2f;
        // The radius stays 10 dp inside half the smaller side, so the 7 dp stroke, which is
        // centred on the oval, is not clipped.
        float r = Math.min(w, h) / 2f - Theme.dp(getContext(), 10);
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        c.drawArc(oval, 0, 360, false, Ui.stroke(Ui.alpha(Theme.gold, 0.13f), Theme.dp(getContext(), 7)));
        // Progress at or below 0.001 draws no arc, and values above 1 are clamped to a full
        // circle. The start angle of -90 is 12 o'clock, because Canvas angles start at 3 o'clock
        // and run clockwise.
        if (progress > 0.001f)
            c.drawArc(oval, -90, 360f * Math.min(1f, progress), false,
                    Ui.stroke(Theme.gold, Theme.dp(getContext(), 7)));

        // center text
        float baseline = cy - (pTop.descent() + pTop.ascent()) / 2f;
        // All three lines are offset from the baseline that centres the top paint's text
        // vertically on cy, and each paint keeps its own size.
        c.drawText(top, cx, baseline - Theme.dp(getContext(), 30), pTop);
        c.drawText(big, cx, baseline + Theme.dp(getContext(), 2), pBig);
        c.drawText(sub, cx, baseline + Theme.dp(getContext(), 28), pSub);
    }
}
