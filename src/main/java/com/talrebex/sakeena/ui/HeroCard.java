/*
 * Draws a card whose rounded surface is overlaid with a diagonal emerald gradient and a faint
 * eight-point star, then outlined in translucent gold.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/** Soft emerald hero card with a faint star outline. */
class HeroCard extends Card {
    HeroCard(Context c) { super(c, 18); }

    @Override protected void onDraw(Canvas cv) {
        float r = Theme.dp(getContext(), 24);
        RectF rc = new RectF(0, 0, getWidth(), getHeight());
        Ui.roundRect(cv, rc, r, Ui.fill(Theme.surface));

        Path clip = new Path();
        clip.addRoundRect(rc, r, r, Path.Direction.CW);
        // Clipping to the same 24dp rounded path keeps the gradient rectangle and the large star
        // from painting past the corners, and save/restore limits the clip to those two layers.
        cv.save();
        cv.clipPath(clip);
        Paint g = new Paint(Paint.ANTI_ALIAS_FLAG);
        g.setShader(new LinearGradient(0, 0, getWidth(), getHeight(),
                Ui.alpha(Theme.emerald, 0.42f), Ui.alpha(Theme.emeraldDeep, 0.08f),
                Shader.TileMode.CLAMP));
        cv.drawRect(rc, g);
        // a faint starburst
        cv.drawPath(Ui.star8(getWidth() * 0.14f, getHeight() * 0.86f, getWidth() * 0.34f),
                Ui.stroke(Ui.alpha(Theme.gold, 0.10f), Theme.dp(getContext(), 1)));
        cv.restore();

        // Drawn after restore, so the outline is not clipped and sits on top of everything else.
        cv.drawRoundRect(rc, r, r, Ui.stroke(Ui.alpha(Theme.gold, 0.34f), Theme.dp(getContext(), 1)));
    }
}
