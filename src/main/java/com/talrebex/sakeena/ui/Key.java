/*
 * Draws a rounded key showing its text label, tracks its own pressed state from raw touch events,
 * and runs the stored callback when the touch is released over it.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

class Key extends View {
    private final String label;
    private final Paint text;
    private Runnable click;
    private boolean pressed;
    Key(Activity a, String label) {
        super(a);
        this.label = label;
        // Labels longer than one character use a 13dp UI font. Single characters use a larger 22dp
        // serif bold font.
        text = Ui.textC(Theme.ink, Theme.dp(a, label.length() > 1 ? 13 : 22),
                label.length() > 1 ? Theme.uiMedium : Theme.serifBold);
        setClickable(true);
    }
    void setOnClick(Runnable r) { click = r; }
    @Override protected void onDraw(Canvas g) {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        float rad = Theme.dp(getContext(), 18);
        Ui.roundRect(g, r, rad, Ui.fill(pressed ? Ui.alpha(Theme.gold, 0.18f) : Theme.surface));
        g.drawRoundRect(r, rad, rad, Ui.stroke(Theme.stroke, Theme.dp(getContext(), 1)));
        // Subtracting half of ascent plus descent from the center moves the baseline so the glyphs
        // are centered vertically.
        g.drawText(label, getWidth()/2f, getHeight()/2f - (text.descent() + text.ascent())/2f, text);
    }
    @Override public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) { pressed = true; invalidate(); return true; }
        // The callback runs on ACTION_UP only while the finger is still over the key, so sliding off
        // cancels the press.
        if (e.getActionMasked() == MotionEvent.ACTION_UP) { pressed = false; invalidate(); if (click != null && e.getX() >= 0 && e.getX() <= getWidth() && e.getY() >= 0 && e.getY() <= getHeight()) click.run(); return true; }
        if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) { pressed = false; invalidate(); }
        // Every event is consumed, so the key keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }
}
