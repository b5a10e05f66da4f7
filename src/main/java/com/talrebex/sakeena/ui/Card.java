/*
 * A vertical panel whose background is painted in onDraw: an optional gold glow at the top edge,
 * then a rounded surface, then a thin border.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.LinearLayout;

/** لَوحة: سَطح مُستدير + حَدّ دَقيق.
 *  setGlow(true) → تَوهُّج ذَهبيّ عند أعلى اللَّوحة. */
class Card extends LinearLayout {

	private final Paint strokePaint = Ui.stroke(Theme.stroke, Theme.dp(getContext(), 1));
	private boolean glow = false;

	Card(Context c) { this(c, 16); }

	Card(Context c, int padDp) {
		super(c);
		setOrientation(VERTICAL);
		// A LinearLayout skips onDraw unless this is set, so without it the surface and border
		// would never paint.
		setWillNotDraw(false);
		int p = Theme.dpi(c, padDp);
		setPadding(p, p, p, p);
		setClipToPadding(false);
	}

	/** يُشغّل/يُوقف التَّوهُّج الذَّهبيّ. */
	void setGlow(boolean on) { glow = on; invalidate(); }

	@Override protected void onDraw(Canvas canvas) {
		float r = Theme.dp(getContext(), 22);
		// The children are drawn after onDraw returns, so they always sit over this background.
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		// أثير ذَهبيّ خَلف المحتوى عند التَّفعيل
		if (glow) Ui.glow(canvas, getWidth() / 2f, 0f, getWidth() * 0.9f, Theme.gold, 0.10f);
		// السَّطح
		Ui.roundRect(canvas, rect, r, Ui.fill(Theme.surface));
		// حَدّ
		canvas.drawRoundRect(rect, r, r, strokePaint);
		super.onDraw(canvas);
	}
}
