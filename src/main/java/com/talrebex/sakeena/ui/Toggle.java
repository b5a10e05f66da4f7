/*
 * An on/off switch drawn as a pill with a knob: gold with the knob at the end when on, a plain
 * track with the knob at the start when off. A tap flips it and then runs the change callback.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/** مفتاح تشغيل/إيقاف. */
class Toggle extends View {
    private boolean on;
    private Runnable change;

    Toggle(Context c) {
        super(c);
        setOnClickListener(v -> { on = !on; invalidate(); if (change != null) change.run(); });
    }

    void setOn(boolean v) { on = v; invalidate(); }
    boolean isOn() { return on; }
    void setOnChange(Runnable r) { change = r; }

    @Override protected void onMeasure(int w, int h) {
        setMeasuredDimension(resolveSize(Theme.dpi(getContext(), 50), w), resolveSize(Theme.dpi(getContext(), 30), h));
    }

    @Override protected void onDraw(Canvas c) {
        float r = getHeight() / 2f, pad = Theme.dp(getContext(), 3);
        RectF track = new RectF(0, 0, getWidth(), getHeight());
        Ui.roundRect(c, track, r, Ui.fill(on ? Theme.gold : Theme.surfaceHi));
        c.drawRoundRect(track, r, r, Ui.stroke(on ? Theme.gold : Theme.stroke, Theme.dp(getContext(), 1)));
        float kx = on ? getWidth() - r : r;
        c.drawCircle(kx, r, r - pad, Ui.fill(on ? Theme.onGold : Theme.muted));
    }
}
