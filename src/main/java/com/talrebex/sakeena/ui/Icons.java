/*
 * Placeholder glyphs for every icon name the views draw: one solid shape each, in the paint the
 * caller passes, centred on (cx, cy) and fitting a square of the given size. Unknown names draw a
 * small dot.
 */
package com.talrebex.sakeena.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** Named icons drawn as plain shapes. */
class Icons {
    static void draw(Canvas c, String name, float cx, float cy, float size, Paint paint) {
        float r = size / 2f;
        Path p = new Path();
        switch (name) {
            case "home":     // house: a pentagon
                p.moveTo(cx, cy - r); p.lineTo(cx + r, cy - r * 0.1f); p.lineTo(cx + r * 0.8f, cy + r);
                p.lineTo(cx - r * 0.8f, cy + r); p.lineTo(cx - r, cy - r * 0.1f); p.close(); break;
            case "mosque":   // dome over a base
                p.addArc(new RectF(cx - r * 0.7f, cy - r, cx + r * 0.7f, cy + r * 0.4f), 180, 180);
                p.lineTo(cx + r, cy - r * 0.3f); p.lineTo(cx + r, cy + r); p.lineTo(cx - r, cy + r);
                p.lineTo(cx - r, cy - r * 0.3f); p.close(); break;
            case "book":     // a wide block
                p.addRect(cx - r, cy - r * 0.65f, cx + r, cy + r * 0.65f, Path.Direction.CW); break;
            case "beads":    // a disc
                p.addCircle(cx, cy, r * 0.8f, Path.Direction.CW); break;
            case "grid":     // a square
                p.addRect(cx - r * 0.8f, cy - r * 0.8f, cx + r * 0.8f, cy + r * 0.8f, Path.Direction.CW); break;
            case "location": // a pin: a triangle pointing down
                p.moveTo(cx - r * 0.8f, cy - r); p.lineTo(cx + r * 0.8f, cy - r); p.lineTo(cx, cy + r); p.close(); break;
            case "sunrise":  // half a disc on the horizon
                p.addArc(new RectF(cx - r, cy - r * 0.6f, cx + r, cy + r * 1.4f), 180, 180); p.close(); break;
            case "sun":      // an eight-point star
                p.addPath(Ui.star8(cx, cy, r)); break;
            case "moon":     // a crescent
                p.addCircle(cx, cy, r * 0.9f, Path.Direction.CW);
                Path bite = new Path(); bite.addCircle(cx + r * 0.45f, cy - r * 0.3f, r * 0.75f, Path.Direction.CW);
                p.op(bite, Path.Op.DIFFERENCE); break;
            case "bell":     // a triangle pointing up
                p.moveTo(cx, cy - r); p.lineTo(cx + r * 0.85f, cy + r * 0.8f); p.lineTo(cx - r * 0.85f, cy + r * 0.8f); p.close(); break;
            case "voice":    // an upright pill
                p.addRoundRect(new RectF(cx - r * 0.4f, cy - r, cx + r * 0.4f, cy + r), r * 0.4f, r * 0.4f, Path.Direction.CW); break;
            case "timer":    // a diamond
                p.moveTo(cx, cy - r); p.lineTo(cx + r, cy); p.lineTo(cx, cy + r); p.lineTo(cx - r, cy); p.close(); break;
            case "sparkle":  // a four-point star
                p.moveTo(cx, cy - r); p.lineTo(cx + r * 0.25f, cy - r * 0.25f); p.lineTo(cx + r, cy);
                p.lineTo(cx + r * 0.25f, cy + r * 0.25f); p.lineTo(cx, cy + r); p.lineTo(cx - r * 0.25f, cy + r * 0.25f);
                p.lineTo(cx - r, cy); p.lineTo(cx - r * 0.25f, cy - r * 0.25f); p.close(); break;
            default:
                p.addCircle(cx, cy, r * 0.3f, Path.Direction.CW);
        }
        c.drawPath(p, paint);
    }
}
