/*
 * Draws a named glyph through Icons, centered and sized to 52% of the view's shorter side. In
 * filled mode a faint tinted disc with a thin tinted outline is drawn behind it first. Each setter
 * calls invalidate so the next onDraw uses the new value.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

class IconV extends View {
    private String name = "sparkle";
    private int tint = Theme.gold;
    private boolean filled = true;
    private final Paint icon = new Paint(Paint.ANTI_ALIAS_FLAG);

    IconV(Context c, String name) {
        super(c);
        this.name = name;
        icon.setColor(tint);
    }

    void setName(String n) { name = n; invalidate(); }
    void setTint(int c) { tint = c; icon.setColor(c); invalidate(); }
    void setFilled(boolean f) { filled = f; invalidate(); }

    @Override protected void onDraw(Canvas g) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float s = Math.min(getWidth(), getHeight()) * 0.52f;
        if (filled) {
            g.drawCircle(cx, cy, Math.min(getWidth(), getHeight()) / 2f, Ui.fill(Ui.alpha(tint, 0.10f)));
            Paint ring = Ui.stroke(Ui.alpha(tint, 0.25f), Theme.dp(getContext(), 1f));
            g.drawCircle(cx, cy, Math.min(getWidth(), getHeight()) / 2f, ring);
        }
        // The colour is set again on every draw, so the paint always matches the current tint.
        icon.setColor(tint);
        Icons.draw(g, name, cx, cy, s, icon);
    }
}
