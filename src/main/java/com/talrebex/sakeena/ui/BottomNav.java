/*
 * Draws a five-tab bottom bar as one custom view and turns a tap into a tab index. LABELS and
 * ICONS are parallel arrays whose order defines the indices; selected marks the highlighted tab.
 * The OnTab callback is told only when a tap lands on a different tab.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.talrebex.sakeena.core.Lang;

/** شريط سفلي: 5 تبويبات (الرئيسية/الصلاة/القرآن/الأذكار/المزيد). */
public class BottomNav extends View {
    /**
     * Labels pass through Lang.t when drawn, so these strings serve as lookup keys as well as
     * default text.
     */
    public static final String[] LABELS = {"الرئيسية","الصلاة","القرآن","الأذكار","المزيد"};
    public static final String[] ICONS  = {"home","mosque","book","beads","grid"};
    public interface OnTab { void onTab(int i); }

    private int selected = 0;
    private OnTab cb;
    private final Paint pIcon = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pLabel;
    private Paint bg;

    public BottomNav(Context c) {
        super(c);
        pLabel = Ui.textC(Theme.muted, Theme.dp(c, 10.5f), Theme.uiMedium);
        bg = Ui.fill(Theme.ivory ? 0xFFFBF7EF : 0xFF0A120F);
    }

    public void setSelected(int i) { selected = i; invalidate(); }
    public void setOnTab(OnTab cb) { this.cb = cb; }

    /**
     * Default height is 62 dp unless the parent's spec forces another size.
     */
    @Override protected void onMeasure(int wSpec, int hSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), wSpec),
                resolveSize(Theme.dpi(getContext(), 62), hSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, h, bg);
        canvas.drawLine(0, 0, w, 0, Ui.stroke(Ui.alpha(Theme.stroke, 0.9f), Theme.dp(getContext(), 1)));
        // Every tab gets an equal slice of the width; the icon sits at 36% of the height and the
        // label 8 dp above the bottom edge.
        float cellW = w / ICONS.length;
        for (int i = 0; i < ICONS.length; i++) {
            float cx = i * cellW + cellW / 2;
            boolean on = i == selected;
            int col = on ? Theme.gold : Theme.muted;
            pIcon.setColor(col);
            Icons.draw(canvas, ICONS[i], cx, h * 0.36f, Theme.dp(getContext(), 21), pIcon);
            pLabel.setColor(col);
            canvas.drawText(Lang.t(getContext(), LABELS[i]), cx, h - Theme.dp(getContext(), 8), pLabel);
            if (on) { // pill highlight
                float pw = Theme.dp(getContext(), 16);
                // The selected tab gets a small 16 dp wide gold bar between 4 and 6.5 dp from the
                // top, centred over its icon.
                RectF pill = new RectF(cx-pw/2, Theme.dp(getContext(),4), cx+pw/2, Theme.dp(getContext(),6.5f));
                Ui.roundRect(canvas, pill, pill.height()/2, Ui.fill(Theme.gold));
            }
        }
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            // The tap's x is divided by the tab width and clamped to 0–4; with width 500 and x=320
            // this gives 320/100 = 3.2, so tab 3.
            int i = (int)(Math.max(0, Math.min(ICONS.length-1, e.getX() / (getWidth()/(float)ICONS.length))));
            // Tapping the tab that is already selected changes nothing and fires no callback.
            if (i != selected) { selected = i; invalidate(); if (cb != null) cb.onTab(i); }
            return true;
        }
        // Returning true for every event, including DOWN, keeps the gesture routed to this view so
        // the UP arrives.
        return true;
    }
}
