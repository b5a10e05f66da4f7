/*
 * Paints the app background (a vertical gradient, theme-dependent glows, then a repeating pattern)
 * into an offscreen bitmap once per view size and palette, and afterwards only copies that bitmap onto the
 * canvas on every draw.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/** A full-page backdrop, painted once into a cached bitmap per size and palette. */
class Bg extends View {

    private Bitmap cache;
    private boolean cachedIvory;

    Bg(Context c) { super(c); }

    @Override protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Before layout the view has no size, and Bitmap.createBitmap rejects zero dimensions.
        if (w <= 0 || h <= 0) return;
        // The cache is rebuilt when the view's size changes, for example on rotation, or the palette.
        if (cache == null || cache.getWidth() != w || cache.getHeight() != h || cachedIvory != Theme.ivory) {
            cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cachedIvory = Theme.ivory;
            paintBackdrop(new Canvas(cache), w, h);
        }
        canvas.drawBitmap(cache, 0, 0, null);
    }

    private void paintBackdrop(Canvas canvas, int w, int h) {
        // Vertical gradient, soft glows, then the pattern on top.
        Ui.verticalGradient(canvas, new RectF(0,0,w,h), Theme.bg2, Theme.bg);
        if (!Theme.ivory) {
            // Glow positions and sizes are fractions of the view; with w=1000 and h=2000 this one
            // is centred at (500, −100) with size 1200, above the top edge, so only its lower part
            // shows.
            Ui.glow(canvas, w*0.5f, -h*0.05f, w*1.2f, Theme.emerald, 0.55f);
            Ui.glow(canvas, w*0.15f, h*0.25f, w*0.75f, Theme.turq, 0.16f);
            Ui.glow(canvas, w*0.85f, h*0.08f, w*0.55f, Theme.gold, 0.10f);
        } else {
            Ui.glow(canvas, w*0.5f, -h*0.02f, w*1.0f, Theme.gold, 0.10f);
        }
        Ui.pattern(canvas, new RectF(0,0,w,h), Theme.ivory ? 0xFF9C7B37 : 0xFFD9B87A,
                Theme.dp(getContext(), 54));
    }
}
