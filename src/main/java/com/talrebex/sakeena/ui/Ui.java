/*
 * Static helpers that build anti-aliased Paint objects, draw shapes and gradients on a Canvas, and
 * work on colors packed as 0xAARRGGBB ints. Each drawing call makes its own Paint and shader, so
 * calls share no state. card, goldHairline, arc and pattern build on fill and stroke, and pattern
 * calls star8 once per tile.
 */
package com.talrebex.sakeena.ui;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Small drawing and color helpers.
 */
public class Ui {

    // ---------------- paints ----------------

    public static Paint fill(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    public static Paint stroke(int color, float width) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(width);
        return p;
    }

    public static Paint text(int color, float sizePx, Typeface tf) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(sizePx);
        p.setTypeface(tf);
        // Right alignment is the default here; textL and textC reuse this paint and change only
        // the alignment.
        p.setTextAlign(Paint.Align.RIGHT);
        return p;
    }

    public static Paint textL(int color, float sizePx, Typeface tf) {
        Paint p = text(color, sizePx, tf);
        p.setTextAlign(Paint.Align.LEFT);
        return p;
    }

    public static Paint textC(int color, float sizePx, Typeface tf) {
        Paint p = text(color, sizePx, tf);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    // ---------------- primitives ----------------

    public static void roundRect(Canvas c, RectF r, float rad, Paint p) {
        c.drawRoundRect(r, rad, rad, p);
    }

    /** Draw a filled rounded card with an optional border. */
    public static void card(Canvas c, RectF r, float rad, int fill, int border, float borderW) {
        c.drawRoundRect(r, rad, rad, fill(fill));
        // A zero or negative width skips the border, and the border color is then ignored. The
        // stroke is drawn after the fill so that it sits on top.
        if (borderW > 0) {
            c.drawRoundRect(r, rad, rad, stroke(border, borderW));
        }
    }

    /** A faint gold hairline. */
    public static void goldHairline(Canvas c, float x0, float x1, float y, float w) {
        c.drawLine(x0, y, x1, y, stroke(Theme.goldDim, w));
    }

    /** Soft radial glow centered at (cx,cy); alpha replaces the color's alpha at the center. */
    public static void glow(Canvas c, float cx, float cy, float radius, int color, float alpha) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The color's own alpha is discarded. For example, alpha 0.5 gives a = 128, which becomes
        // the top byte of the centre color.
        int a = Math.round(255 * alpha);
        int col = (color & 0x00FFFFFF) | (a << 24);
        // The gradient fades to fully transparent at radius. CLAMP plus a circle of the same
        // radius keeps anything outside it unpainted.
        p.setShader(new RadialGradient(cx, cy, radius,
                new int[]{col, 0x00000000}, new float[]{0f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, radius, p);
    }

    /** Vertical linear gradient fill. */
    public static void verticalGradient(Canvas c, RectF r, int top, int bottom) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both x values are 0, so the color changes only along y, from r.top to r.bottom.
        p.setShader(new LinearGradient(0, r.top, 0, r.bottom, top, bottom, Shader.TileMode.CLAMP));
        c.drawRect(r, p);
    }

    /** Horizontal linear gradient fill. */
    public static void horizontalGradient(Canvas c, RectF r, int left, int right) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new LinearGradient(r.left, 0, r.right, 0, left, right, Shader.TileMode.CLAMP));
        c.drawRect(r, p);
    }

    /** 8-point star (rub el hizb) path of radius r centered at (cx,cy). */
    public static Path star8(float cx, float cy, float r) {
        Path path = new Path();
        int points = 8;
        float inner = r * 0.55f;
        // The path has 16 vertices, alternating between radius r and 0.55r, each PI/8 apart.
        // Subtracting PI/2 puts vertex 0 straight above the centre, because screen y grows
        // downward. For r = 10, vertex 0 is at (cx, cy-10).
        for (int i = 0; i < points * 2; i++) {
            double ang = Math.PI * i / points - Math.PI / 2;
            float rad = (i % 2 == 0) ? r : inner;
            float x = (float) (cx + rad * Math.cos(ang));
            float y = (float) (cy + rad * Math.sin(ang));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        return path;
    }

    /** Repeating grid of 8-point stars, drawn very faintly. */
    public static void pattern(Canvas c, RectF bounds, int color, float tilePx) {
        Paint p = stroke(color, 1f);
        // This overrides the alpha of the passed color with 28 out of 255.
        p.setAlpha(28); // very subtle background texture
        float t = tilePx;
        float r = t * 0.32f;
        // Centres start half a tile in and step by a full tile. A star of radius 0.32t spans
        // 0.64t, so neighbours never overlap. With t = 40 and bounds 0..100, the centres fall at
        // 20 and 60. tilePx must be positive for the loops to advance.
        for (float y = bounds.top + t / 2f; y < bounds.bottom; y += t) {
            for (float x = bounds.left + t / 2f; x < bounds.right; x += t) {
                c.drawPath(star8(x, y, r), p);
            }
        }
    }

    /** Draw an arc with round caps. start/sweep in degrees. */
    public static void arc(Canvas c, RectF r, float startDeg, float sweepDeg, int color, float widthPx) {
        Paint p = stroke(color, widthPx);
        // useCenter is false, so the arc stays open. Round caps extend each end by half the width
        // past the sweep.
        p.setStrokeCap(Paint.Cap.ROUND);
        c.drawArc(r, startDeg, sweepDeg, false, p);
    }

    // ---------------- density helpers ----------------

    public static float sp(float dp) {
        return dp; // identity: values are used as pixels unchanged
    }

    // ---------------- colors ----------------

    public static int alpha(int color, float a) {
        // a is clamped to [0,1], so 1.2 gives 255 and 0.5 gives 128.
        a = Math.max(0f, Math.min(1f, a));
        int alpha = Math.round(255 * a);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** Linear RGB blend, t in [0,1]. */
    public static int mix(int c0, int c1, float t) {
        // Each channel is interpolated separately, and the result is always opaque. For a red of 0
        // to 200 at t = 0.25, the result is 50.
        int r = Math.round(((c0 >> 16) & 0xff) + (((c1 >> 16) & 0xff) - ((c0 >> 16) & 0xff)) * t);
        int g = Math.round(((c0 >> 8) & 0xff) + (((c1 >> 8) & 0xff) - ((c0 >> 8) & 0xff)) * t);
        int b = Math.round((c0 & 0xff) + ((c1 & 0xff) - (c0 & 0xff)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Replace the alpha byte of a color with a 0-255 alpha. */
    public static int withAlpha(int color, int a) {
        // Only the low 8 bits of a survive the shift, so 256 becomes 0.
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static int opaque(int color) {
        return 0xFF000000 | color;
    }

    /** Whether a color is perceptually dark (for picking readable text). */
    public static boolean isDark(int c) {
        // These are per-mille luma weights, and alpha is ignored. Pure blue scores 29070/1000 = 29
        // and counts as dark, while pure green scores 149 and counts as light.
        int lum = ((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114;
        return lum / 1000 < 128;
    }

    /** Readable text/icon color to place on a background of the given color. */
    public static int contrastText(int bg) {
        // Dark backgrounds get opaque white. All others get one fixed opaque dark color.
        return isDark(bg) ? 0xFFFFFFFF : 0xFF101A16;
    }
}
