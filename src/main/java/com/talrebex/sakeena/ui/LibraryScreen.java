/*
 * Shows one content asset in two modes: a list of entries grouped under category sections, or one
 * entry's full text. The open field chooses the mode. Tapping a row sets it and renders the entry
 * in place. The back button clears it and rebuilds the list through onShow. The asset id, title
 * and intro come from the constructor and are used as given.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.ContentLibrary;

/**
 * A content-library screen, data-driven by an asset.
 *
 * <p>Lists entries grouped by category, and opens one to read its full text with its
 * source reference. The asset id, title, and opening blurb are supplied by the caller.
 */
class LibraryScreen extends Screen {
    /**
     * Entry being read, or null for the list view. It is kept across onShow calls, so showing the
     * screen again returns to the same entry.
     */
    private ContentLibrary.Entry open;
    final String asset;
    final String title;
    final String intro;

    LibraryScreen(Activity act, String asset, String title, String intro) {
        super(act);
        this.asset = asset;
        this.title = title;
        this.intro = intro;
    }

    @Override public String navTitle() { return title; }

    @Override public void onShow() {
        clear();
        if (open != null) { renderEntry(); return; }

        add(tv(title, 22, Theme.serifBold, Theme.ink));
        add(tv(intro, 11.5f, Theme.ui, Theme.muted));
        gap(12);

        for (String category : ContentLibrary.categories(act, asset)) {
            section(category);
            for (ContentLibrary.Entry e : ContentLibrary.byCategory(act, asset, category)) {
                ListRow row = new ListRow(act, e.title, e.ref, "");
                // The lambda captures this loop's entry, so each row opens its own entry without
                // another lookup in the library.
                row.setOnClickListener(v -> { open = e; renderEntry(); });
                add(row);
                gap(8);
            }
        }
        gap(8);
        add(tv("كل نص هنا مكتوب من مصدره المذكور، ولا يُنسب إلى النبي ﷺ إلا ما ثبت في الصحيح. والمراجع على مستوى الكتاب/الباب.",
                10.5f, Theme.ui, Theme.faint));
    }

    private void renderEntry() {
        clear();
        // Back row
        LinearLayout head = row();
        head.setGravity(Gravity.CENTER_VERTICAL);
        Btn back = new Btn(act); back.setText("رجوع"); back.setStyle(Btn.GHOST);
        back.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 78), Theme.dpi(act, 36)));
        // Clearing open first makes onShow take the list branch instead of drawing this entry
        // again.
        back.setOnClick(v -> { open = null; onShow(); });
        head.addView(back);
        head.addView(tv(open.title, 18, Theme.serifBold, Theme.ink));
        add(head);
        gap(10);

        Card card = card(18);
        card.addView(tv(open.body, 16, Theme.serif, Theme.ink));
        // The lesson line appears only when the lesson is non-empty. Lesson must not be null,
        // because its length is read.
        if (open.lesson.length() > 0) {
            TextView lesson = tv("الدرس: " + open.lesson, 12, Theme.ui, Theme.gold);
            lesson.setPadding(0, Theme.dpi(act, 14), 0, 0);
            card.addView(lesson);
        }
        TextView ref = tv(open.ref, 11, Theme.uiMedium, Theme.goldDim);
        ref.setPadding(0, Theme.dpi(act, 12), 0, 0);
        card.addView(ref);
        addCard(card);
    }
}
