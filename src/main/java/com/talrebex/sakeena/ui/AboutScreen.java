/*
 * Builds the about page: a centred brand block with an optional logo, then titled cards for app
 * status, audio and font licences, the prayer-time calculation and a notice, ending with a centred
 * credit and version line. onShow builds everything from clear() on each call, using the tv, card,
 * section, addCard, add and gap helpers inherited from Screen. licenseLine formats one credited
 * item as three stacked lines. The version is written as fixed text twice, in the status card and
 * the footer, so both must change together.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** About Sakeena: version, status, audio and font licences. */
class AboutScreen extends Screen {
    AboutScreen(Activity a) { super(a); }
    /**
     * Arabic title for the navigation bar.
     */
    @Override public String navTitle() { return "عن سكينة"; }

    @Override public void onShow() {
        // Starting from clear() lets every show rebuild the page rather than add a second copy.
        clear();
        // Brand block: logo mark, wordmark and tagline.
        LinearLayout brand = new LinearLayout(act);
        brand.setOrientation(LinearLayout.VERTICAL);
        brand.setGravity(Gravity.CENTER);
        brand.setPadding(0, Theme.dpi(act, 20f), 0, 0);
        // If the logo asset cannot be opened the exception is swallowed and the block shows text
        // only, so a missing image never breaks the page.
        try (java.io.InputStream is = act.getAssets().open("logo_mark.png")) {
            Bitmap mark = BitmapFactory.decodeStream(is);
            ImageView seal = new ImageView(act);
            seal.setImageBitmap(mark);
            LinearLayout.LayoutParams slp =
                    new LinearLayout.LayoutParams(Theme.dpi(act, 96f), Theme.dpi(act, 96f));
            brand.addView(seal, slp);
        } catch (Exception ignored) {}
        TextView wm = tv("سَكِينَة", 34f, Theme.serifBold, Theme.gold);
        wm.setGravity(Gravity.CENTER);
        brand.addView(wm);
        TextView sub = tv("S A K E E N A", 10f, Theme.uiMedium, Theme.muted);
        sub.setGravity(Gravity.CENTER);
        // Extra tracking of 0.30 em spreads the Latin letters further on top of the spaces already
        // in the string.
        sub.setLetterSpacing(0.30f);
        brand.addView(sub);
        TextView tag = tv("اجعل للقرآن سكينةًا، وللصلاة سكينةًا، وللذكر سكينةًا في كل يوم.",
                13f, Theme.serif, Theme.ink);
        tag.setGravity(Gravity.CENTER);
        tag.setPadding(Theme.dpi(act, 12f), Theme.dpi(act, 12f), Theme.dpi(act, 12f), 0);
        brand.addView(tag);
        add(brand);

        section("الحالة");
        Card stBody = card(16);
        stBody.addView(tv("النسخة ١.٠.٠ — المرحلتان الأولى والثانية",
                13.5f, Theme.uiSemi, Theme.ink));
        // The two lists split what works from what is not yet built; the second is dimmer and set
        // 8 units below.
        TextView stNow = tv("يعمل: المواقيت المحسوبة محليًا، الأذان الكامل من تسجيل مخزَّن، "
                        + "التذكيرات، رفيق الذكر، الأذكار بجلسة واحدة، سجل الصلوات، "
                        + "الوضعان الليلي والعاجي.", 12f, Theme.ui, Theme.muted);
        stBody.addView(stNow);
        TextView stLater = tv("لم يُنفَّذ بعد: القرآن، التسميع، القبلة، التسبيح، القصص، "
                        + "الأكاديمية، رمضان، التقويم الهجري التفصيلي، المزامنة "
                        + "السحابية، الواجهة الإنجليزية.", 12f, Theme.ui, Theme.faint);
        stLater.setPadding(0, Theme.dpi(act, 8f), 0, 0);
        stBody.addView(stLater);
        addCard(stBody);

        section("الصوت والتراخيص");
        Card ad = card(16);
        // Each entry is a title, a licence line and a source address, built by licenseLine.
        ad.addView(licenseLine("أذان كامل", "رخصة CC0 1.0 — ويكيميديا كومنز",
                "https://commons.wikimedia.org/wiki/File:Beautiful_adhan.ogg"));
        ad.addView(licenseLine("أذان قصير", "رخصة CC0 1.0 — ويكيميديا كومنز",
                "https://commons.wikimedia.org/wiki/File:Adhan.ogg"));
        ad.addView(licenseLine("أذان صباح فخري",
                "ملكية عامة (Public domain) — ويكيميديا كومنز",
                "https://commons.wikimedia.org/wiki/File:Call_to_prayer_by_Sabah_Fakhry.mp3"));
        ad.addView(licenseLine("الصلاة الإبراهيمية",
                "رخصة CC BY-SA 4.0 — بصوت كريم سالم — ويكيميديا كومنز",
                "https://commons.wikimedia.org/wiki/File:%D8%A7%D9%84%D8%B5%D9%84%D8%A7%D8%A9"
                + "_%D8%A7%D9%84%D8%A5%D8%A8%D8%B1%D8%A7%D9%87%D9%8A%D9%85%D9%8A%D8%A9.mp3"));
        ad.addView(licenseLine("خط IBM Plex Sans Arabic",
                "SIL Open Font License 1.1", "https://github.com/google/fonts/tree/main/ofl/ibmplexsansarabic"));
        ad.addView(licenseLine("خط Noto Naskh Arabic",
                "SIL Open Font License 1.1", "https://github.com/google/fonts/tree/main/ofl/notonaskharabic"));
        // Closing note inside the same card, in a smaller, dimmer style.
        ad.addView(tv("ملفات الترخيص الكاملة مضمَّنة داخل التطبيق في assets/licenses/.",
                10.5f, Theme.ui, Theme.faint));
        addCard(ad);

        section("حساب المواقيت");
        Card ca = card(16);
        ca.addView(tv("يعتمد المحرك على خوارزمية PrayTimes المعروفة (Hamid Zarrabi-Zadeh، "
                        + "PrayTimes.org، رخصة LGPL)، وقد أُعيدت كتابتها بلغة جافا داخل "
                        + "سكينة لتعمل دون إنترنت.", 12f, Theme.ui, Theme.muted));
        ca.addView(tv("قارنّا نتائج المحرك بمرجع حسابي مستقل لعشر مدن وطرق مختلفة، "
                        + "فجاء الفارق دقيقتين أو أقل في كل الأوقات.", 12f, Theme.ui, Theme.muted));
        addCard(ca);

        section("تنبيه");
        Card no = card(16);
        no.addView(tv("نصوص الأذكار والأحاديث منقولة من مصادرها المذكورة، والمراجع على "
                        + "مستوى الكتاب/الباب. لا يصدر سكينة فتوى، ولا يُغني عن أهل العلم. "
                        + "المواقيت المحسوبة قد تختلف دقائق عن تقويم مسجدك، فاضبطها إن شئت.",
                12f, Theme.ui, Theme.muted));
        addCard(no);

        gap(22);
        TextView cred = tv("صُنع بشغف — Omar Fadel", 12f, Theme.serif, Theme.goldDim);
        cred.setGravity(Gravity.CENTER);
        add(cred);
        TextView ver = tv("SAKEENA · سَكِينَة · 1.0.0", 10f, Theme.ui, Theme.faint);
        ver.setGravity(Gravity.CENTER);
        // Bottom padding leaves room below the last line.
        ver.setPadding(0, Theme.dpi(act, 4f), 0, Theme.dpi(act, 12f));
        add(ver);
    }

    /**
     * Returns a vertical block padded 8 units top and bottom, with text sizes falling from 13 to
     * 9.5 so the address reads as secondary.
     */
    private LinearLayout licenseLine(String title, String lic, String url) {
        LinearLayout b = new LinearLayout(act);
        b.setOrientation(LinearLayout.VERTICAL);
        b.setPadding(0, Theme.dpi(act, 8f), 0, Theme.dpi(act, 8f));
        b.addView(tv(title, 13f, Theme.uiSemi, Theme.ink));
        b.addView(tv(lic, 11f, Theme.ui, Theme.muted));
        TextView l = tv(url, 9.5f, Theme.ui, Theme.goldDim);
        // The address is selectable for copying; no click handler is set, so tapping it opens
        // nothing.
        l.setTextIsSelectable(true);
        b.addView(l);
        return b;
    }
}
