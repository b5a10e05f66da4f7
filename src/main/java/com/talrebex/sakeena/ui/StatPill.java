/*
 * Draws a rounded stat card with a large serif value line above a small muted caption. The
 * constructor builds the two text views once, and setValue and setCaption later change only their
 * text. onDraw paints the rounded background itself, and the children are drawn on top of it.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** حبة إحصاء: قيمة + وصف. */
class StatPill extends FrameLayout {
    private final TextView value, caption;

    StatPill(Context c, String v, String cap) {
        super(c);
        // FrameLayout skips onDraw by default. Turning that off is what lets the rounded
        // background below be painted.
        setWillNotDraw(false);
        setPadding(Theme.dpi(c, 12), Theme.dpi(c, 12), Theme.dpi(c, 12), Theme.dpi(c, 12));
        LinearLayout col = new LinearLayout(c);
        col.setOrientation(LinearLayout.VERTICAL);
        value = new TextView(c); value.setText(v); value.setTextSize(19);
        value.setTypeface(Theme.serifBold); value.setTextColor(Theme.ink);
        caption = new TextView(c); caption.setText(cap); caption.setTextSize(11);
        caption.setTypeface(Theme.ui); caption.setTextColor(Theme.muted);
        col.addView(value); col.addView(caption);
        addView(col);
    }

    void setValue(String v) { value.setText(v); }
    void setCaption(String c) { caption.setText(c); }

    @Override protected void onDraw(Canvas cv) {
        // Fills the full bounds with an 18dp-radius surface colour and adds a 1dp outline.
        // super.onDraw is called last, so the text children render over the shape.
        float r = Theme.dp(getContext(), 18);
        RectF rr = new RectF(0, 0, getWidth(), getHeight());
        Ui.roundRect(cv, rr, r, Ui.fill(Theme.surface));
        cv.drawRoundRect(rr, r, r, Ui.stroke(Theme.stroke, Theme.dp(getContext(), 1)));
        super.onDraw(cv);
    }
}
