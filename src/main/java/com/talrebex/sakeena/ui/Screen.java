/*
 * Base class for every page: a full-size background with a vertical ScrollView over it, holding
 * one LinearLayout that subclasses fill through the builder helpers. The host activity calls
 * onShow, onHide and onPermissions, and it must implement Nav because nav() casts it. Every helper
 * appends to the end of the list, so subclasses clear() first in onShow and then build the page
 * from top to bottom.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrebex.sakeena.core.Lang;

/** Base screen: background plus themed scrolling content. */
public abstract class Screen extends FrameLayout {
    /** Navigation callbacks, implemented by the hosting activity. */
    public interface Nav {
        void openTab(int tab);
        void push(int screenId);
        void popScreen();
        void showSession(String dateKey);
        void rebuild();
    }

    protected final Activity act;
    protected final ScrollView scroll;
    protected final LinearLayout content;
    /**
     * Horizontal content padding in pixels, kept so subclasses can match it.
     */
    protected final int padH;

    public Screen(Activity a) {
        super(a);
        this.act = a;
        // Background fills the whole screen.
        addView(new Bg(a), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        scroll = new ScrollView(a);
        scroll.setVerticalScrollBarEnabled(false);
        // With clipToPadding off, children can draw into the padding. fillViewport stretches the
        // content to at least the viewport height, so short pages still fill the screen.
        scroll.setClipToPadding(false);
        scroll.setFillViewport(true);

        content = new LinearLayout(a);
        content.setOrientation(LinearLayout.VERTICAL);
        padH = Theme.dpi(a, 18);
        content.setPadding(padH, Theme.dpi(a, 8), padH, Theme.dpi(a, 28));
        scroll.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(scroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Nav controller (the hosting activity implements it). */
    protected Nav nav() { return (Nav) act; }

    /** Title of this screen for navigation. */
    public abstract String navTitle();

    /** Called when the screen becomes visible; (re)build content here. */
    public void onShow() {}
    /** Called with the result of a runtime-permission request this screen made. */
    public void onPermissions(int requestCode, boolean granted) {}
    /** Called when the screen is hidden. */
    public void onHide() {}

    // --- content builder helpers ---------------------------------------------------------

    protected void clear() { content.removeAllViews(); }

    protected void add(View v) {
        // A view without layout params gets full width and wrap-content height. A view that
        // already has params, such as a card from card(), keeps them.
        if (v.getLayoutParams() == null)
            content.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        else content.addView(v);
    }
    protected void add(View v, int heightDp) {
        content.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Theme.dpi(act, heightDp)));
    }
    /**
     * Adds an empty spacer 1 px wide and the given number of dp high.
     */
    protected void gap(int dp) {
        View s = new View(act);
        content.addView(s, new LinearLayout.LayoutParams(1, Theme.dpi(act, dp)));
    }

    protected void section(String text) {
        SectionTitle st = new SectionTitle(act);
        // The text goes through Lang.t before display, so callers pass the untranslated string.
        st.setText(Lang.t(act, text));
        content.addView(st, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Theme.dpi(act, 30)));
    }

    /**
     * The card comes back with a 10 dp top margin already set, so it also works with add().
     */
    protected Card card(int padDp) {
        Card c = new Card(act, padDp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Theme.dpi(act, 10);
        c.setLayoutParams(lp);
        return c;
    }
    /** Add a card directly to the content with a small top gap. */
    protected void addCard(Card c) {
        // addCard replaces whatever params the card carries with these identical ones.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Theme.dpi(act, 10);
        content.addView(c, lp);
    }

    protected LinearLayout row() {
        LinearLayout l = new LinearLayout(act);
        l.setOrientation(LinearLayout.HORIZONTAL);
        return l;
    }

    /**
     * The size is set in sp, the default unit of setTextSize. Every text built here gets 4 dp of
     * extra line spacing.
     */
    protected TextView tv(String s, float sp, Typeface tf, int color) {
        TextView t = new TextView(act);
        t.setText(s); t.setTextSize(sp); t.setTypeface(tf); t.setTextColor(color);
        t.setLineSpacing(Theme.dp(act, 4), 1f);
        return t;
    }
    protected TextView label(String s) { return tv(s, 12.5f, Theme.uiMedium, Theme.gold); }
}
