/*
 * A home-screen tile: a card holding an icon, a title that passes through Lang.t and a subtitle.
 * The caller sets its layout params and its click listener.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Lang;

/** بلاطة: أيقونة + عنوان + وصف قصير. */
class Tile extends Card {
    Tile(Context c, String icon, String title, String sub) {
        super(c, 14);
        setClickable(true);
        addView(new IconV(c, icon), new LinearLayout.LayoutParams(Theme.dpi(c, 34), Theme.dpi(c, 34)));
        TextView t = new TextView(c);
        t.setText(Lang.t(c, title)); t.setTextSize(14); t.setTypeface(Theme.uiSemi); t.setTextColor(Theme.ink);
        t.setPadding(0, Theme.dpi(c, 10), 0, 0);
        TextView s = new TextView(c);
        s.setText(sub); s.setTextSize(11); s.setTypeface(Theme.ui); s.setTextColor(Theme.muted);
        s.setMaxLines(2);
        addView(t); addView(s);
    }
}
