/*
 * Draws a compass dial with a gold arrow pointing to the qibla. The owner feeds in two angles
 * through setBearing and setAzimuth, both in degrees clockwise from north, and each setter
 * requests a redraw. While the azimuth is NaN the dial stays north-up. Once a heading arrives, the
 * ticks, arrow and N label all turn by minus that heading, so they follow the real directions.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/** بوصلة القبلة مرسومة على Canvas. */
class QiblaDial extends View {
  private float bearing = 0f;    // اتجاه القبلة عن الشمال بالدرجات
  private float azimuth = Float.NaN; // اتجاه الجهاز إن وُجد حسّاس بوصلة

  QiblaDial(Activity a) { super(a); }

  void setBearing(float b) { this.bearing = b; invalidate(); }
  void setAzimuth(float az) { this.azimuth = az; invalidate(); }

  @Override protected void onDraw(Canvas c) {
    float cx = getWidth() / 2f, cy = getHeight() / 2f;
    // The radius fits the smaller side with a 10 dp inset so the outline stroke is not clipped.
    float R = Math.min(getWidth(), getHeight()) / 2f - Theme.dp(getContext(), 10);
    // الإطار والخلفية
    c.drawCircle(cx, cy, R, Ui.fill(Ui.alpha(Theme.surface, 0.9f)));
    c.drawCircle(cx, cy, R, Ui.stroke(Ui.alpha(Theme.gold, 0.35f), Theme.dp(getContext(), 1.5f)));
    c.drawPath(Ui.star8(cx, cy, R * 0.72f), Ui.stroke(Ui.alpha(Theme.gold, 0.10f), Theme.dp(getContext(), 1)));
    // علامات الاتجاه الاثنتا عشرة (تدور حسب اتجاه الجهاز إن وُجد)
    float rot = Float.isNaN(azimuth) ? 0f : -azimuth;
    Paint tick = Ui.stroke(Ui.alpha(Theme.muted, 0.5f), Theme.dp(getContext(), 1));
    for (int i = 0; i < 12; i++) {
      // Subtracting 90 converts a compass angle (0 up, clockwise) into a canvas angle (0 to the
      // right, y down), so tick 0 lands at the top. Every third tick, at 0, 90, 180 and 270,
      // starts further in and is therefore longer.
      double ang = Math.toRadians(i * 30 + rot - 90);
      float r1 = R * (i % 3 == 0 ? 0.80f : 0.88f);
      c.drawLine(cx + (float) Math.cos(ang) * r1, cy + (float) Math.sin(ang) * r1,
          cx + (float) Math.cos(ang) * R * 0.95f, cy + (float) Math.sin(ang) * R * 0.95f, tick);
    }
    // مؤشّر القبلة (سهم ذهبي)
    double qang = Math.toRadians(bearing + rot - 90);
    float tipX = cx + (float) Math.cos(qang) * R * 0.78f;
    float tipY = cy + (float) Math.sin(qang) * R * 0.78f;
    Path arr = new Path();
    // The two base corners lie 150 degrees either side of the tip direction on a small circle of
    // 0.16 R, giving a slim triangle across the centre.
    double l = qang + Math.toRadians(150), r = qang - Math.toRadians(150);
    arr.moveTo(tipX, tipY);
    arr.lineTo(cx + (float) Math.cos(l) * R * 0.16f, cy + (float) Math.sin(l) * R * 0.16f);
    arr.lineTo(cx + (float) Math.cos(r) * R * 0.16f, cy + (float) Math.sin(r) * R * 0.16f);
    arr.close();
    c.drawPath(arr, Ui.fill(Theme.gold));
    c.drawCircle(cx, cy, Theme.dp(getContext(), 5), Ui.fill(Theme.gold));
    // حرف الشمال أعلى الدائرة عند الاتجاه صفر
    Paint tn = Ui.textC(Theme.muted, Theme.dp(getContext(), 11), Theme.uiMedium);
    // The text is pushed 4 dp down so its baseline sits near the computed point and the letter
    // looks centred on it.
    c.drawText("N", cx + (float) Math.cos(Math.toRadians(rot - 90)) * R * 0.66f,
      cy + (float) Math.sin(Math.toRadians(rot - 90)) * R * 0.66f + Theme.dp(getContext(), 4), tn);
  }
}
