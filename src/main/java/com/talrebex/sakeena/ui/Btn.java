/*
 * A drawn button with four styles whose visuals, sizing and click handling all live in the view
 * itself. Touch events set a pressed flag that onDraw uses for the pressed fill, and the click
 * listener runs only when the finger lifts over the button. setEnabledState both dims the view and
 * makes it ignore touches.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/** زر عربي (أساسي/حدود/شبح/خطر) مع نقرة حقيقية وتعطيل بصري. */
class Btn extends View {
    static final int PRIMARY = 0, OUTLINE = 1, GHOST = 2, DANGER = 3;
    private final Paint label;
    private String text = ""; private int style = PRIMARY;
    /**
     * enabledState is separate from View.setEnabled and is the only flag onTouchEvent checks.
     */
    private boolean pressed = false, enabledState = true;
    private OnClickListener click;

    Btn(Context c) {
        super(c);
        label = Ui.textC(Theme.onGold, Theme.dp(c, 15), Theme.uiSemi);
        setClickable(true);
    }

    void setText(String t) { text = t; requestLayout(); invalidate(); }
    /**
     * onDraw resets the label colour on every draw, so this assignment only matters until the next
     * frame.
     */
    void setStyle(int s) { style = s; if (s != PRIMARY) label.setColor(Theme.gold); invalidate(); }
    void setOnClick(OnClickListener l) { click = l; }
    void setEnabledState(boolean en) { enabledState = en; setAlpha(en ? 1f : 0.45f); invalidate(); }

    @Override protected void onMeasure(int wSpec, int hSpec) {
        // honour the layout params the caller sets, but guarantee a tappable height
        int w = getSuggestedMinimumWidth();
        // The size is reset before measuring because measureText depends on it; a 100-pixel label
        // gives a desired width of 100 plus 44 dp of padding.
        label.setTextSize(Theme.dp(getContext(), 15));
        float tw = label.measureText(text) + Theme.dp(getContext(), 44);
        w = Math.max((int) tw, w);
        // Desired height is 52 dp, but an exact height from the layout params, as the screens set,
        // wins through resolveSize.
        setMeasuredDimension(resolveSize(w, wSpec), resolveSize(Theme.dpi(getContext(), 52), hSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        float r = Theme.dp(getContext(), 16);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (style == PRIMARY) {
            Ui.roundRect(canvas, rect, r, Ui.fill(pressed ? Theme.goldDim : Theme.gold));
        } else if (style == OUTLINE) {
            Ui.roundRect(canvas, rect, r, Ui.fill(pressed ? Ui.alpha(Theme.gold, 0.12f) : 0x00000000));
            canvas.drawRoundRect(rect, r, r, Ui.stroke(Theme.gold, Theme.dp(getContext(), 1.2f)));
        } else if (style == DANGER) {
            // DANGER has no pressed variant, so it looks the same while held.
            Ui.roundRect(canvas, rect, r, Ui.fill(Ui.alpha(Theme.danger, 0.16f)));
            canvas.drawRoundRect(rect, r, r, Ui.stroke(Theme.danger, Theme.dp(getContext(), 1.2f)));
        } else { // GHOST
            Ui.roundRect(canvas, rect, r, Ui.fill(pressed ? Ui.alpha(Theme.ink, 0.06f) : 0x00000000));
        }
        label.setColor(style == PRIMARY ? Theme.onGold : style == DANGER ? Theme.danger : Theme.gold);
        // Centres the text vertically: with height 52, ascent −14 and descent 4 the baseline is 26
        // − (−10)/2 = 31.
        float ty = getHeight() / 2f - (label.descent() + label.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, ty, label);
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        // Returning false lets a disabled button's touches pass on without a pressed look or a
        // click.
        if (!enabledState) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: pressed = true; invalidate(); return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false; invalidate();
                // The click fires on UP only while the finger is still over the button, so sliding
                // off cancels it; CANCEL only clears the pressed look.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && click != null
                        && e.getX() >= 0 && e.getX() <= getWidth() && e.getY() >= 0 && e.getY() <= getHeight()) click.onClick(this);
                return true;
        }
        return super.onTouchEvent(e);
    }
}
