/*
 * Builds the names-of-God screen in one of two modes chosen by openIdx: a two-column grid of every
 * name with its number, or a single card showing one name and its meaning with a back button.
 * onShow always clears and rebuilds everything from AsmaLibrary.names, so switching modes is just
 * a click handler changing openIdx and calling onShow again. An empty list shows a load-failure
 * card in place of the grid.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.AsmaLibrary;

import java.util.List;

/** شاشة أسماء الله: قائمة الأسماء، وفتح الاسم يعرض شرح المعنى في بطاقة. */
class AsmaScreen extends Screen {
    // أبعاد خلية الاسم وحجم خطه.
    static float NAME_SP = 15f;
    /**
     * Fixed height in dp shared by every grid cell; NAME_SP sets the name's text size inside it.
     */
    static int   CELL_DP = 62;

    /**
     * Index into the names list; any value outside the list, including the default -1, falls
     * through to the grid.
     */
    private int openIdx = -1;          // -1 = شبكة، وإلا عرض بطاقة هذا الاسم

    AsmaScreen(Activity a) { super(a); }
    @Override public String navTitle() { return "أسماء الله"; }

    @Override public void onShow() {
        clear();
        List<AsmaLibrary.Name> names = AsmaLibrary.names(act);

        // Because of the upper bound check, an index that no longer fits the list shows the grid
        // instead of throwing.
        if (openIdx >= 0 && openIdx < names.size()) {           // بطاقة اسم واحد
            AsmaLibrary.Name n = names.get(openIdx);
            Btn back = new Btn(act);
            back.setText("رجوع"); back.setStyle(Btn.GHOST);
            back.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 78), Theme.dpi(act, 36)));
            // Resetting to -1 before re-running onShow is what returns to the grid.
            back.setOnClick(v -> { openIdx = -1; onShow(); });
            add(back);

            TextView big = tv(n.name, 38, Theme.serifBold, Theme.gold); big.setGravity(Gravity.CENTER);
            big.setPadding(0, Theme.dpi(act, 20), 0, Theme.dpi(act, 10)); add(big);

            Card c = card(20);
            c.addView(tv(n.meaning, 16, Theme.serif, Theme.ink));
            c.addView(tv("المعنى شرح موجز، وليس حصرًا لمعنى الاسم.", 11, Theme.ui, Theme.faint));
            addCard(c);
            return;
        }

        add(tv("أسماء الله الحسنى", 22, Theme.serifBold, Theme.ink));
        add(tv(names.size() + " اسمًا بالتعداد المشهور، مع شرح موجز لكل اسم", 11.5f, Theme.ui, Theme.muted));
        gap(10);

        if (names.isEmpty()) {
            Card warn = card(16);
            warn.addView(tv("تعذّر تحميل قائمة الأسماء على هذا الجهاز.", 13, Theme.ui, Theme.danger));
            addCard(warn); return;
        }

        LinearLayout row = null;
        for (int i = 0; i < names.size(); i++) {
            // A new row starts on every even index, so each row holds two cells; with five names
            // the rows are 0–1, 2–3 and 4, and the lone last cell takes the full width because its
            // weight is the only one in that row.
            if (i % 2 == 0) { row = row(); add(row); }
            final AsmaLibrary.Name n = names.get(i);
            // Copied into a final local so each click lambda captures its own iteration's index.
            final int idx = i;

            // خلية: الاسم ثم رقمه، وتفتح بطاقة الاسم عند النقر.
            LinearLayout cell = new LinearLayout(act);
            cell.setOrientation(LinearLayout.VERTICAL); cell.setGravity(Gravity.CENTER);
            cell.setPadding(Theme.dpi(act, 8), Theme.dpi(act, 12), Theme.dpi(act, 8), Theme.dpi(act, 12));
            // Zero width with weight 1 splits the row evenly between its cells.
            LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(0, Theme.dpi(act, CELL_DP), 1);
            cp.setMargins(Theme.dpi(act, 4), Theme.dpi(act, 4), Theme.dpi(act, 4), Theme.dpi(act, 4)); cell.setLayoutParams(cp);
            cell.setBackground(null);

            TextView nm = tv(n.name, NAME_SP, Theme.serif, Theme.ink); nm.setGravity(Gravity.CENTER);
            nm.setMaxLines(2); // اسم طويل يلتفّ بدل ما يتقص
            TextView num = tv(String.valueOf(n.n), 9.5f, Theme.ui, Theme.faint); num.setGravity(Gravity.CENTER);
            cell.addView(nm); cell.addView(num);
            cell.setOnClickListener(v -> { openIdx = idx; onShow(); });
            if (row != null) row.addView(cell);
        }
        gap(10);
        // The library note is appended only when it is present and non-empty.
        if (AsmaLibrary.sNote != null && AsmaLibrary.sNote.length() > 0) add(tv(AsmaLibrary.sNote, 10.5f, Theme.ui, Theme.faint));
    }
}
