/*
 * A pill-shaped tappable label that sizes itself to its text. It switches between a gold-tinted
 * and a plain look using its own selected flag, not View's selection state.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** شَريحة: عُنوان قَصير يَتبدَّل لَونه عند الاختيار. */
class Chip extends View {
	private final Paint tP = Ui.textC(Theme.muted, Theme.dp(getContext(), 13), Theme.uiMedium);
	private String text = "";
	private boolean selected = false;

	Chip(Context c) { super(c); setClickable(true); }

	/**
	 * Width depends on the text, so a new layout pass is requested as well as a redraw.
	 */
	void setText(String t) { text = t; requestLayout(); invalidate(); }

	void setSelected2(boolean s) { selected = s; invalidate(); }

	boolean isSelected2() { return selected; }

	@Override protected void onMeasure(int wSpec, int hSpec) {
		// Adds 30dp of padding to the text width. resolveSize then lets an exact or smaller parent
		// size win.
		int w = (int) (tP.measureText(text) + Theme.dp(getContext(), 30));
		int h = Theme.dpi(getContext(), 38);
		setMeasuredDimension(resolveSize(w, wSpec), resolveSize(h, hSpec));
	}

	@Override protected void onDraw(Canvas c) {
		RectF r = new RectF(0, 0, getWidth(), getHeight());
		float radius = getHeight() / 2f;
		if (selected) {
			Ui.roundRect(c, r, radius, Ui.fill(Ui.alpha(Theme.gold, 0.16f)));
			c.drawRoundRect(r, radius, radius, Ui.stroke(Theme.gold, Theme.dp(getContext(), 1.1f)));
			tP.setColor(Theme.gold);
		} else {
			Ui.roundRect(c, r, radius, Ui.fill(Theme.surface));
			c.drawRoundRect(r, radius, radius, Ui.stroke(Theme.stroke, Theme.dp(getContext(), 1)));
			tP.setColor(Theme.muted);
		}
		// The ascent is negative, so subtracting the mean of descent and ascent moves the baseline
		// down to centre the glyphs. An ascent of -10 and a descent of 3 put it 3.5 below the
		// middle.
		c.drawText(text, getWidth() / 2f, getHeight() / 2f - (tP.descent() + tP.ascent()) / 2f, tP);
	}
}
