/*
 * Builds the adhkar hub each time it is shown. It reads the last-used category from Prefs and
 * looks it up in AdhkarLibrary, then shows a hero card that starts a session for that category. A
 * card for each category follows, each with its own start button. Every start button passes a
 * category id to nav().showSession. If the stored category is not found, the hero card shows the
 * morning title, the id "morning" and a count of 0.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.AdhkarLibrary;
import com.talrebex.sakeena.core.Prefs;

import java.util.List;

/** Adhkar hub: a one-tap session card for the last category and a list of
 *  all categories, each opening a session. */
class AdhkarScreen extends Screen {

    /**
     * Reloaded on every onShow. It is read both for the hero lookup and to pick which category
     * button is highlighted.
     */
    private Prefs prefs;

    AdhkarScreen(Activity a) { super(a); }

    @Override public String navTitle() { return "الأذكار"; }

    @Override public void onShow() {
        clear();
        prefs = Prefs.get(act);

        // This can be null when the stored id matches no category, and every later use checks for
        // that.
        AdhkarLibrary.Category lastCat = AdhkarLibrary.category(act, prefs.lastCategory());

        LinearLayout head = row();
        LinearLayout hc = new LinearLayout(act); hc.setOrientation(LinearLayout.VERTICAL);
        hc.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        hc.addView(tv("الأذكار", 22, Theme.serifBold, Theme.ink));
        hc.addView(tv(AdhkarLibrary.totalItems(act) + " ذكرًا بنصوصها ومراجعها", 11.5f, Theme.ui, Theme.muted));
        head.addView(hc); add(head);

        gap(12);

        // Hero session card
        Card hero = card(18); hero.setGlow(true);
        hero.addView(label("جلسة واحدة بلمسة"));
        TextView ht = tv(lastCat == null ? "أذكار الصباح" : lastCat.title,
                20, Theme.serifBold, Theme.ink);
        ht.setPadding(0, Theme.dpi(act,6), 0, 0);
        hero.addView(ht);
        hero.addView(tv((lastCat==null?0:lastCat.items.size()) + " أذكار · تتقدّم تلقائيًا مع العدّاد",
                11.5f, Theme.ui, Theme.muted));
        Btn start = new Btn(act); start.setText("ابدأ الأذكار");
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 50));
        slp.topMargin = Theme.dpi(act, 14); start.setLayoutParams(slp);
        // The fallback id "morning" keeps the start button usable when the lookup returned null.
        // It is a final copy so the click lambda can capture it.
        final String cat = lastCat == null ? "morning" : lastCat.id;
        start.setOnClick(k -> nav().showSession(cat));
        hero.addView(start);
        addCard(hero);

        section("الفئات");
        List<AdhkarLibrary.Category> list = AdhkarLibrary.categories(act);
        for (AdhkarLibrary.Category c : list) {
            Card r = card(14);
            LinearLayout rr = row(); rr.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout txt = new LinearLayout(act); txt.setOrientation(LinearLayout.VERTICAL);
            txt.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView t = tv(c.title, 15, Theme.uiSemi, Theme.ink);
            t.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            TextView sub = tv(c.subtitle + " · " + c.items.size() + " أذكار",
                    11, Theme.ui, Theme.muted);
            sub.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            txt.addView(t); txt.addView(sub);
            rr.addView(txt);
            // Only the row whose id equals the stored last category gets the primary style, and the
            // rest get the outline. The call is c.id.equals, so a null stored value just leaves
            // every row outlined.
            Btn go = new Btn(act); go.setText("ابدأ"); go.setStyle(c.id.equals(prefs.lastCategory()) ? Btn.PRIMARY : Btn.OUTLINE);
            LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams(
                    Theme.dpi(act,84), Theme.dpi(act,40));
            gp.setMarginStart(Theme.dpi(act, 12));
            go.setLayoutParams(gp);
            go.setOnClick(k -> nav().showSession(c.id));
            rr.addView(go);
            r.addView(rr);
            addCard(r);
        }

        section("كيف تعمل الجلسة");
        Card how = card(16);
        how.addView(tv("اضغط «ابدأ الأذكار» مرة واحدة: ينتقل سكينة بين الأذكار تلقائيًا، "
                + "ويحفظ موضعك إن خرجت، ويمكنك الإيقاف والتالي والسابق في أي لحظة. "
                + "الأذكار التي لها تسجيل مضمَّن تُشغَّل بصوتها، والباقي يُعرض نصًّا مع وقت كافٍ للقراءة.",
                12f, Theme.ui, Theme.muted));
        addCard(how);

        gap(8);
        add(tv("النصوص والمراجع ثابتة داخل التطبيق ولا تُولَّد آليًا. المراجع على مستوى الكتاب/الباب؛"
                + " راجع نسختك المطبوعة أو أهل العلم للتحقق.",
                11, Theme.ui, Theme.faint));
    }
}
