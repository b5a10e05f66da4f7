/*
 * Draws a section heading for right-to-left layouts. The text sits at the right edge, and a thin
 * dim-gold line runs from just left of the text to the left edge.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A small label row with a hairline. */
class SectionTitle extends View {
    private String text = "";
    private final Paint label;

    SectionTitle(Context c) {
        super(c);
        label = Ui.text(Theme.gold, Theme.dp(c, 12.5f), Theme.uiSemi);
        label.setLetterSpacing(0.04f);
    }

    void setText(String s) { text = s; invalidate(); }

    /**
     * The height defaults to 28 dp unless the parent imposes a size, and Screen.section gives it
     * 30 dp.
     */
    @Override protected void onMeasure(int w, int h) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), w),
                resolveSize(Theme.dpi(getContext(), 28), h));
    }

    @Override protected void onDraw(Canvas c) {
        float y = getHeight() - Theme.dp(getContext(), 8);
        // RTL: label at the right, hairline extends left.
        c.drawText(text, getWidth(), y, label);
        float tw = label.measureText(text);
        float ly = getHeight() - Theme.dp(getContext(), 12);
        // The line starts 10 dp beyond the measured text width and sits 4 dp above the text
        // baseline.
        c.drawLine(getWidth() - tw - Theme.dp(getContext(), 10), ly, 0, ly,
                Ui.stroke(Ui.alpha(Theme.goldDim, 0.35f), Theme.dp(getContext(), 1)));
    }
}
