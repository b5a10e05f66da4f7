/*
 * A thin pill-shaped gold bar. setProgress stores a clamped fraction and requests a redraw, and
 * onDraw paints a faint full-width track, then a solid segment across that fraction of the width.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** خطّ تقدم ذهبي بسيط. */
class ProgressLine extends View {
  private float progress = 0f;
  private final Paint track = Ui.fill(Ui.alpha(Theme.gold, 0.14f));
  private final Paint bar = Ui.fill(Theme.gold);

  ProgressLine(Activity a) { super(a); }

  /**
   * Clamped to 0..1 so the bar never runs past the track or gets a negative width; for example,
   * 1.5 becomes 1.
   */
  void setProgress(float v) { progress = Math.max(0f, Math.min(1f, v)); invalidate(); }

  @Override protected void onDraw(Canvas c) {
    float r = getHeight() / 2f;
    Ui.roundRect(c, new RectF(0, 0, getWidth(), getHeight()), r, track);
    // The corner radius is half the height, which gives round ends. At 0.4 on a 200 px view the
    // bar is 80 px wide.
    if (progress > 0f) Ui.roundRect(c, new RectF(0, 0, getWidth() * progress, getHeight()), r, bar);
  }
}
