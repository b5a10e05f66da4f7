/*
 * Draws a tappable rounded row: a label with an optional second line in a weighted column, a
 * capped-width value text after it, and a chevron painted on the canvas near the left edge. The
 * background and pressed state are painted in onDraw rather than by a drawable. So onTouchEvent
 * sets the pressed flag and triggers the redraw itself, and it fires the click listener only when
 * the finger lifts inside the row. The note view always exists but joins the layout only once it
 * has text.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A reusable settings-style row: a title with an optional note, a value text at the end, and an
 * optional chevron. Tappable — attach a click listener via {@code setOnClickListener}.
 */
class ListRow extends LinearLayout {
    private final TextView title;
    private final TextView value;
    private final TextView note;
    /**
     * Toggled by setShowChevron and read on every draw.
     */
    private boolean showChevron = true;

    ListRow(Context ctx, String label, String subtitle, String detail) {
        super(ctx);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A LinearLayout skips onDraw by default; without this the background and chevron would
        // never paint.
        setWillNotDraw(false);
        setClickable(true);
        // The 26dp start padding leaves room for the chevron, which is drawn around 18dp from the
        // left edge.
        setPadding(Theme.dpi(ctx, 26), Theme.dpi(ctx, 14), Theme.dpi(ctx, 16), Theme.dpi(ctx, 14));

        LinearLayout text = new LinearLayout(ctx);
        text.setOrientation(VERTICAL);
        // Zero width with weight 1 lets the text column take all the space the value text leaves.
        text.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        title = new TextView(ctx);
        title.setText(label);
        title.setTextSize(14.5f);
        title.setTypeface(Theme.uiMedium);
        title.setTextColor(Theme.ink);

        note = new TextView(ctx);
        note.setText(subtitle);
        note.setTextSize(11.5f);
        note.setTypeface(Theme.ui);
        note.setTextColor(Theme.muted);

        text.addView(title);
        // A null or empty subtitle keeps the note out of the column, so it adds no blank line or
        // padding. setNote can attach it later.
        if (subtitle != null && subtitle.length() > 0) {
            note.setPadding(0, Theme.dpi(ctx, 4), 0, 0);
            text.addView(note);
        }
        addView(text);

        value = new TextView(ctx);
        value.setText(detail == null ? "" : detail);
        value.setTextSize(13);
        value.setTypeface(Theme.uiSemi);
        value.setTextColor(Theme.gold);
        LayoutParams vp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vp.setMarginStart(Theme.dpi(ctx, 10));
        // Caps the value at 150dp so a long value cannot squeeze the text column to nothing.
        value.setMaxWidth(Theme.dpi(ctx, 150));
        value.setLayoutParams(vp);
        addView(value);
    }

    void setValue(String v) { value.setText(v); }
    /**
     * The text is set even while the note is detached. The view is then added to the title's
     * parent, which is the text column built in the constructor, so it lands under the title.
     */
    void setNote(String n) {
        note.setText(n);
        // A row built without a subtitle gets its note view on the first note.
        if (note.getParent() == null) { note.setPadding(0, Theme.dpi(getContext(), 4), 0, 0); ((LinearLayout) title.getParent()).addView(note); }
    }
    void setShowChevron(boolean show) { showChevron = show; invalidate(); }

    @Override
    protected void onDraw(Canvas c) {
        float radius = Theme.dp(getContext(), 18);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // A pressed row fills with the higher surface colour, and the 1dp outline is stroked over
        // the same rectangle.
        Ui.roundRect(c, rect, radius, Ui.fill(isPressed() ? Theme.surfaceHi : Theme.surface));
        c.drawRoundRect(rect, radius, radius, Ui.stroke(Theme.stroke, Theme.dp(getContext(), 1)));

        if (showChevron) {
            Paint p = Ui.stroke(Theme.faint, Theme.dp(getContext(), 1.4f));
            // Two strokes meet at cx minus 3dp on the vertical centre, forming a left-pointing
            // angle 6dp wide and 10dp tall.
            float cx = Theme.dp(getContext(), 18);
            float cy = getHeight() / 2f;
            Path ch = new Path();
            ch.moveTo(cx + Theme.dp(getContext(), 3), cy - Theme.dp(getContext(), 5));
            ch.lineTo(cx - Theme.dp(getContext(), 3), cy);
            ch.lineTo(cx + Theme.dp(getContext(), 3), cy + Theme.dp(getContext(), 5));
            c.drawPath(ch, p);
        }
        super.onDraw(c);
    }

    /**
     * Returning true on the down event claims the gesture, so the later up and cancel events
     * arrive here.
     */
    @Override public boolean onTouchEvent(MotionEvent e) {
        // With no background drawable, pressing doesn't redraw by itself; onDraw reads isPressed.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) { setPressed(true); invalidate(); return true; }
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            setPressed(false); invalidate();
            // Sliding off the row before lifting cancels the click.
            if (e.getX() >= 0 && e.getX() <= getWidth() && e.getY() >= 0 && e.getY() <= getHeight()) performClick();
            return true;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) { setPressed(false); invalidate(); return true; }
        // Other actions, such as moves, fall through to the default handling.
        return super.onTouchEvent(e);
    }
}
