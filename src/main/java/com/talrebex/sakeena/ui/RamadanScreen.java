/*
 * Rebuilds the whole page each time it is shown. It reads preferences, derives the Umm al-Qura
 * Hijri date with the user's adjustment, and appends cards for the Ramadan countdown or day
 * number, today's suhoor and iftar times, a fasting toggle and a Quran pacing plan. The fasting
 * flag is stored through the prayed-record mechanism under a date key with a "-fast" suffix. Its
 * click handler calls onShow again, so the page is rebuilt from the stored state rather than
 * updated in place.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Hijri;
import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Ramadan screen: Hijri date (Umm al-Qura), the days left
 * (or "today is the Nth day"), today's suhoor/iftar times, daily fasting logging,
 * and a Quran-khatm pacing plan. Does not issue rulings.
 */
class RamadanScreen extends Screen {
    private Prefs prefs;

    RamadanScreen(Activity a) { super(a); }

    @Override public String navTitle() { return "رمضان"; }

    @Override public void onShow() {
        clear();
        prefs = Prefs.get(act);
        TimeZone tz = TimeZone.getTimeZone(prefs.tzId());
        Hijri h = Hijri.ofUmmAlQura(Calendar.getInstance(), prefs.hijriAdjust());
        // Below, index 0 is read as fajr (suhoor end) and index 4 as maghrib (iftar), so those two
        // reads depend on the order of this array.
        long[] times = Now.todayMillis(prefs);

        // days until next Ramadan (or today's index)
        int daysLeft;
        boolean isRamadan = h.month == 9;
        // Integer division of the millisecond gap by 86400000 truncates, and 1 is then added, so a
        // gap of 2.5 days shows 3. After Ramadan the target is month 9 of the next Hijri year. The
        // Hijri adjustment brings that start the same number of days earlier.
        if (h.month < 9) { // before Ramadan this hijri year
            long nowMs = System.currentTimeMillis();
            int d1 = (int) ((Hijri.toGregorian(h.year, 9, 1).getTimeInMillis() - nowMs) / 86400000L) + 1;
            daysLeft = d1 - prefs.hijriAdjust();
        } else if (h.month == 9) {
            // This value is not shown during Ramadan, because the hero card displays h.day
            // instead.
            daysLeft = 0; // during Ramadan
        } else {
            int d1 = (int) ((Hijri.toGregorian(h.year + 1, 9, 1).getTimeInMillis()
                    - System.currentTimeMillis()) / 86400000L) + 1;
            daysLeft = d1 - prefs.hijriAdjust();
        }

        add(tv("رمضان", 22, Theme.serifBold, Theme.ink));
        add(tv("سكينة · " + h.format(), 11.5f, Theme.ui, Theme.muted));
        gap(12);

        Card hero = card(18);
        hero.setGlow(true);
        hero.addView(label(isRamadan ? "اليوم من رمضان" : "باقٍ على رمضان"));
        hero.addView(tv(isRamadan ? ("اليوم " + h.day) : (daysLeft + " يومًا"),
                30, Theme.serifBold, Theme.ink));
        hero.addView(tv("التاريخ محسوب حسابيًا، وقد يختلف يومًا عن إعلان بلدك.", 11f, Theme.ui, Theme.muted));
        addCard(hero);

        section("اليوم");
        Card t = card(14);
        t.addView(row2("السحور ينتهي (الفجر)", PrayerCalc.formatMillis(times[PrayerCalc.FAJR], tz)));
        t.addView(row2("الإفطار (المغرب)", PrayerCalc.formatMillis(times[PrayerCalc.MAGHRIB], tz)));
        addCard(t);

        section("صيام اليوم");
        Card fast = card(16);
        // The date with a "-fast" suffix keeps the fasting flag apart from the plain date key, and
        // the flag sits in slot 0.
        String fastDate = Prefs.today() + "-fast";
        boolean done = prefs.prayed(fastDate, 0);
        LinearLayout r = row();
        r.setGravity(Gravity.CENTER_VERTICAL);
        TextView state = tv(done ? "مسجّل: صمت اليوم" : "لم يُسجَّل صيام اليوم", 13.5f, Theme.uiMedium, Theme.ink);
        state.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        r.addView(state);
        Btn b = new Btn(act); b.setText(done ? "إلغاء" : "تسجيل");
        b.setStyle(done ? Btn.OUTLINE : Btn.PRIMARY);
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(Theme.dpi(act, 96), Theme.dpi(act, 40));
        bp.setMarginStart(Theme.dpi(act, 12)); b.setLayoutParams(bp);
        // done is captured when the page is built. A click writes its inverse, and onShow then
        // rebuilds the page with a freshly captured value for the next click. The key is re-read
        // with Prefs.today() at click time.
        b.setOnClick(v -> { prefs.setPrayed(Prefs.today() + "-fast", 0, !done); onShow(); });
        r.addView(b); fast.addView(r);
        addCard(fast);

        section("خطة الختمة");
        Card kh = card(16);
        // During Ramadan the plan covers the days left in a month assumed to be 30 days long, with
        // a minimum of 1. On day 21 that gives 30-21+1 = 10 days. Outside Ramadan the plan is a
        // full 30 days.
        int daysInPlan = (h.month == 9) ? Math.max(1, 30 - h.day + 1) : 30;
        // This is ceiling division of 604 pages: 10 days gives (604+9)/10 = 61, and 30 days gives
        // (604+29)/30 = 21.
        int pagesPerDay = (604 + daysInPlan - 1) / daysInPlan;
        kh.addView(tv("لختم المصحف في " + daysInPlan + " يومًا: " + pagesPerDay + " صفحة يوميًا تقريبًا.",
                13, Theme.uiSemi, Theme.ink));
        kh.addView(tv("العدد تقديري على ٦٠٤ صفحات مصحف المدينة، ويمكن توزيعه على أوقات الصلوات.", 11f, Theme.ui, Theme.muted));
        addCard(kh);

        section("العشر الأواخر");
        Card last = card(16);
        last.addView(tv("تُلتمس ليلة القدر في العشر الأواخر من رمضان، وأرجى الليالي عند كثير من "
                + "أهل العلم ليلة السابعة والعشرين، ولا يُجزم بها.", 12f, Theme.ui, Theme.muted));
        addCard(last);
        gap(8);
        add(tv("هذه الشاشة أدوات عملية فقط؛ لا تُصدر أحكامًا، وتراجع مع أهل العلم في حالات الأعذار.", 11f, Theme.ui, Theme.faint));
    }

    /**
     * Builds one key/value line. The key has zero base width and weight 1, so it takes all spare
     * width. The value keeps its natural width, with 10 dp of left padding.
     */
    private LinearLayout row2(String key, String val) {
        LinearLayout r = row(); r.setGravity(Gravity.CENTER_VERTICAL);
        r.setPadding(0, Theme.dpi(act, 7), 0, Theme.dpi(act, 7));
        TextView k = tv(key, 12.5f, Theme.uiMedium, Theme.ink);
        k.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView v = tv(val, 13, Theme.serifBold, Theme.gold);
        v.setPadding(Theme.dpi(act, 10), 0, 0, 0);
        r.addView(k); r.addView(v);
        return r;
    }
}
