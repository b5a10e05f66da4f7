/*
 * Shows either an index of surahs or a reader for one surah, choosing between them with the
 * reading flag. onShow builds the index: a load-error card when the library reports one, a
 * continue-reading card from the saved position, and one tappable row per surah. Tapping goes
 * through openSurah, which sets the surah, saves its position and calls renderReader. renderReader
 * rebuilds the screen with a header, the whole surah as one styled text block, and previous/next
 * buttons. Both paths clear the screen first and fetch prefs before anything uses it.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.core.QuranLibrary;

import java.util.List;

/** The Quran — surah list + offline reader. */
class QuranScreen extends Screen {
    private Prefs prefs;
    /**
     * Kept across onShow calls, so returning to this screen reopens the reader rather than the
     * index.
     */
    private boolean reading = false;
    /**
     * Surah shown by the reader; only openSurah changes it, and it starts at 1.
     */
    private int surahN = 1;

    QuranScreen(Activity a) { super(a); }

    @Override public String navTitle() { return "القرآن"; }

    @Override public void onShow() {
        if (reading) { renderReader(); return; }
        clear();
        prefs = Prefs.get(act);
        List<QuranLibrary.Surah> surahs = QuranLibrary.surahs(act);
        add(tv("القرآن الكريم", 22, Theme.serifBold, Theme.ink));
        add(tv("النص العثماني كما هو من مصدره، ١١٤ سورة · ٦٢٣٦ آية", 11.5f, Theme.ui, Theme.muted));
        gap(10);

        if (QuranLibrary.loadError != null) {
            Card w = card(14);
            w.addView(tv(QuranLibrary.loadError, 12, Theme.ui, Theme.danger));
            addCard(w);
        }

        // Continue reading
        String pos = prefs.quranPos();
        // The saved position is read as "surah:ayah", and only the part before the colon is used,
        // so "18:1" gives 18. A non-numeric or null value throws inside the try and leaves rs at
        // 1.
        int rs = 1;
        try { rs = Integer.parseInt(pos.split(":")[0]); } catch (Exception ignored) {}
        // Final copy so the click lambda can capture it.
        final int resumeSurah = rs;
        Card cont = card(16); cont.setGlow(true);
        cont.addView(label("متابعة القراءة"));
        // With nothing loaded there is no surah to name, so its number is shown instead.
        QuranLibrary.Surah last = QuranLibrary.surah(act, resumeSurah);
        cont.addView(tv("سورة " + (last != null ? last.name : QuranLibrary.arabicNum(resumeSurah)), 18, Theme.serifBold, Theme.ink));
        Btn open = new Btn(act); open.setText("افتح");
        LinearLayout.LayoutParams obp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44));
        obp.topMargin = Theme.dpi(act, 10); open.setLayoutParams(obp);
        open.setOnClick(v -> openSurah(resumeSurah));
        cont.addView(open);
        addCard(cont);

        section("السور");
        for (QuranLibrary.Surah s : surahs) {
            LinearLayout row = row();
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, Theme.dpi(act, 9), 0, Theme.dpi(act, 9));
            TextView num = tv(QuranLibrary.arabicNum(s.n), 12, Theme.uiSemi, Theme.goldDim);
            // The number column and the count column have fixed widths, and the name takes all
            // remaining width through weight 1, so names line up from row to row.
            num.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 34), ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(num);
            TextView nm = tv(s.name, 14.5f, Theme.serif, Theme.ink);
            nm.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(nm);
            TextView cnt = tv(QuranLibrary.arabicNum(s.ayahs.length) + " آية", 11, Theme.ui, Theme.muted);
            cnt.setGravity(Gravity.LEFT);
            cnt.setSingleLine(true);
            cnt.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 78), ViewGroup.LayoutParams.WRAP_CONTENT));
            cnt.setPadding(Theme.dpi(act, 6), 0, 0, 0);
            row.addView(cnt);
            row.setOnClickListener(v -> openSurah(s.n));
            add(row);
            View div = new View(act); div.setBackgroundColor(Ui.alpha(Theme.stroke, 0.55f));
            add(div, 0);
        }
        gap(8);
        add(tv("المصدر: نص القرآن العثماني من Tanzil.net، برخصة CC BY 3.0، مضمَّن داخل التطبيق ويعمل دون إنترنت.",
                10.5f, Theme.ui, Theme.faint));
    }

    private void openSurah(int n) {
        surahN = n; reading = true;
        // Opening a surah always saves ayah 1 as the position, so the continue-reading card later
        // resumes at the start of that surah.
        prefs.setQuranPos(n, 1);
        renderReader();
    }

    /** The whole surah as one wrapping block; each ayah is followed by its number in gold. */
    private void renderReader() {
        clear();
        prefs = Prefs.get(act);
        QuranLibrary.Surah surah = QuranLibrary.surah(act, surahN);
        // An unknown surah number drops back to the index instead of rendering an empty reader.
        if (surah == null) { reading = false; onShow(); return; }

        LinearLayout top = row(); top.setGravity(Gravity.CENTER_VERTICAL);
        Btn back = new Btn(act); back.setText("الفهرس"); back.setStyle(Btn.GHOST);
        back.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 84), Theme.dpi(act, 36)));
        // Clearing the flag first makes onShow build the index rather than loop back into the
        // reader.
        back.setOnClick(v -> { reading = false; onShow(); });
        top.addView(back);
        TextView head = tv(surah.name, 20, Theme.serifBold, Theme.ink);
        head.setGravity(Gravity.CENTER);
        head.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(head);
        // The bookmark key is the surah's first ayah, for example "2:1" for surah 2, so one
        // bookmark covers the whole surah.
        final String secKey = surahN + ":1";
        Chip bm = new Chip(act);
        bm.setText(prefs.isBookmarked(secKey) ? "معلّمة" : "علامة");
        bm.setSelected2(prefs.isBookmarked(secKey));
        bm.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 78), Theme.dpi(act, 32)));
        // Re-rendering after the toggle refreshes the chip's label and selected state.
        bm.setOnClickListener(v -> { prefs.toggleBookmark(secKey); renderReader(); });
        top.addView(bm);
        add(top);
        gap(8);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < surah.ayahs.length; i++) {
            // Each ayah gets an ink span, then a gold span over a space, its one-based number and
            // a trailing space. SPAN_EXCLUSIVE_EXCLUSIVE stops text appended later from inheriting
            // either colour.
            int start = sb.length();
            sb.append(surah.ayahs[i]);
            sb.setSpan(new ForegroundColorSpan(Theme.ink), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int markStart = sb.length();
            sb.append(" ").append(QuranLibrary.arabicNum(i + 1)).append(" ");
            sb.setSpan(new ForegroundColorSpan(Theme.gold), markStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView quran = new TextView(act);
        quran.setText(sb);
        quran.setTextSize(21);
        quran.setTypeface(Theme.serif);
        quran.setTextColor(Theme.ink);
        // Adds 12dp of extra space between lines, with the line-height multiplier left at 1.
        quran.setLineSpacing(Theme.dp(act, 12), 1f);
        // Forces right-to-left direction and right alignment so the Arabic block wraps and lines
        // up from the right.
        quran.setTextDirection(View.TEXT_DIRECTION_RTL);
        quran.setGravity(Gravity.RIGHT);
        add(quran);
        gap(14);

        LinearLayout nav = row();
        Btn prev = new Btn(act); prev.setText("السورة السابقة"); prev.setStyle(Btn.OUTLINE);
        prev.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 46), 1));
        // The buttons only move within surahs 1 to 114, so tapping at either end does nothing.
        prev.setOnClick(v -> { if (surahN > 1) openSurah(surahN - 1); });
        Btn next = new Btn(act); next.setText("السورة التالية"); next.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams nbp = new LinearLayout.LayoutParams(0, Theme.dpi(act, 46), 1);
        // The left margin keeps a gap between the two equal-weight buttons.
        nbp.leftMargin = Theme.dpi(act, 8); next.setLayoutParams(nbp);
        next.setOnClick(v -> { if (surahN < 114) openSurah(surahN + 1); });
        nav.addView(prev); nav.addView(next);
        add(nav);
    }
}
