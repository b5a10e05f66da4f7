/*
 * Builds the home dashboard from the stored preferences: a header with greeting and dates, the
 * location line, the next-prayer card with a countdown ring, a strip of the day's times, counters,
 * and cards and tiles that open other screens. Every onShow rebuilds the whole view tree, so
 * settings changed elsewhere show up on return. After building, a one-second loop on the main
 * thread calls updateCountdown, which rewrites only the next prayer's name and time, the ring and
 * the companion reminder line. The loop is stopped in onHide. updateCountdown does nothing until
 * build has assigned ring and p.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.AdhkarLibrary;
import com.talrebex.sakeena.core.DhikrPhrases;
import com.talrebex.sakeena.core.Hijri;
import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Scheduler;

import java.util.Calendar;
import java.util.TimeZone;

/** The "Sakeena" home — the dashboard of the app. */
public class HomeScreen extends Screen {

    /**
     * Reloaded on every build. updateCountdown reads this same instance between rebuilds.
     */
    private Prefs p;

    /**
     * Assigned in build and updated every second by updateCountdown. It stays null until the first
     * build, which the guard in updateCountdown relies on.
     */
    private Ring ring;
    private TextView prayerName, prayerTime, countdown, rahiqState;

    /**
     * Bound to the main looper, so the tick runs on the UI thread and may touch views directly.
     */
    private final Handler h = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each run, so the loop continues until removeCallbacks is called.
     */
    private final Runnable tick = new Runnable() {
        @Override public void run() { updateCountdown(); h.postDelayed(this, 1000); }
    };

    public HomeScreen(Activity a) { super(a); }

    @Override public String navTitle() { return "الرئيسية"; }

    /**
     * Pending ticks are removed before posting, so showing the screen twice does not start two
     * loops that would tick twice a second.
     */
    @Override public void onShow() { build(); h.removeCallbacks(tick); h.post(tick); }
    /**
     * Without this, the self-reposting tick would keep running and updating views while the screen
     * is hidden.
     */
    @Override public void onHide() { h.removeCallbacks(tick); }

    private void build() {
        // Starts from clear() because build runs on every onShow and would otherwise stack a
        // second copy of the layout.
        clear();
        p = Prefs.get(act);
        // Used only to format the displayed prayer times, not to find which prayer is next.
        TimeZone tz = TimeZone.getTimeZone(p.tzId());

        /* header: greeting + logo */
        LinearLayout top = row();
        LinearLayout hg = new LinearLayout(act);
        hg.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives this column whatever is left beside the fixed 112dp brand
        // column. The -2 is WRAP_CONTENT height.
        hg.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        TextView greet = tv(Now.greeting(), 15, Theme.uiMedium, Theme.ink);
        String hijri = Hijri.ofUmmAlQura(Calendar.getInstance(), 0).format();
        String greg  = Hijri.gregorian(Calendar.getInstance());
        TextView date = tv(hijri + "  ·  " + greg, 11, Theme.ui, Theme.muted);
        date.setMaxLines(2); date.setPadding(0, Theme.dpi(act, 4), 0, 0);
        hg.addView(greet); hg.addView(date);

        LinearLayout brand = new LinearLayout(act);
        brand.setOrientation(LinearLayout.VERTICAL);
        brand.setGravity(Gravity.CENTER);
        brand.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 112), -2));
        TextView ar = tv("سَكِينَة", 21, Theme.serifBold, Theme.gold);
        ar.setGravity(Gravity.CENTER);
        TextView en = tv("S A K E E N A", 8.5f, Theme.uiMedium, Theme.faint);
        en.setGravity(Gravity.CENTER);
        brand.addView(ar); brand.addView(en);

        top.addView(hg); top.addView(brand); add(top);
        gap(10);

        /* location line */
        LinearLayout loc = row();
        loc.setGravity(Gravity.CENTER_VERTICAL);
        IconV pin = new IconV(act, "location");
        pin.setFilled(false); pin.setTint(Theme.goldDim);
        loc.addView(pin, new LinearLayout.LayoutParams(Theme.dpi(act, 20), Theme.dpi(act, 20)));
        // The stored method value is used directly as an index into METHOD_NAMES, so it must stay
        // within that array.
        TextView locTxt = tv(p.cityName() + "  ·  " + PrayerCalc.METHOD_NAMES[p.method()],
                11.5f, Theme.ui, Theme.muted);
        locTxt.setPadding(Theme.dpi(act, 6), 0, 0, 0);
        loc.addView(locTxt);
        add(loc);
        gap(6);

        /* === hero: next prayer === */
        HeroCard hero = new HeroCard(act);
        LinearLayout hr = row();
        hr.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout left = new LinearLayout(act);
        left.setOrientation(LinearLayout.VERTICAL);
        left.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        left.addView(label("الصلاة القادمة"));

        long[] todays = Now.todayMillis(p);
        // A negative index means no time remains today. The next prayer then falls back to entry 0
        // of tomorrow's times. For example, after the last prayer idx becomes 0 and nextAt is
        // taken from tomorrowMillis.
        int idx = Now.next(todays);
        long nextAt;
        if (idx < 0) { idx = PrayerCalc.FAJR; nextAt = Now.tomorrowMillis(p)[PrayerCalc.FAJR]; }
        else nextAt = todays[idx];
        // idx indexes the same order as NAMES and todays.
        prayerName = tv(PrayerCalc.NAMES[idx], 27, Theme.serifBold, Theme.ink);
        prayerName.setPadding(0, Theme.dpi(act, 6), 0, 0);
        prayerTime = tv(PrayerCalc.formatMillis(nextAt, tz), 15, Theme.uiMedium, Theme.gold);
        left.addView(prayerName); left.addView(prayerTime);

        Btn times = new Btn(act);
        times.setText("مواقيت الصلاة"); times.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(Theme.dpi(act, 150), Theme.dpi(act, 42));
        blp.topMargin = Theme.dpi(act, 14);
        times.setLayoutParams(blp);
        // Tab index 1 is also opened by the prayer tile below, so both lead to the same tab.
        times.setOnClick(v -> nav().openTab(1));
        left.addView(times);

        /* ring */
        ring = new Ring(act);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(Theme.dpi(act, 118), Theme.dpi(act, 118));
        ring.setLayoutParams(rlp);
        hr.addView(left); hr.addView(ring);
        hero.addView(hr);
        add(hero);

        /* day strip — all 5 prayer times (sunrise skipped) */
        LinearLayout strip = row();
        strip.setPadding(0, Theme.dpi(act, 14), 0, 0);
        // Walks indices 0 to 5 and skips 1, giving five equal-weight columns. If idx is 1, no
        // column is highlighted, because that index is never drawn.
        for (int i = 0; i < 6; i++) {
            if (i == PrayerCalc.SUNRISE) continue;
            LinearLayout col = new LinearLayout(act);
            col.setOrientation(LinearLayout.VERTICAL);
            col.setGravity(Gravity.CENTER);
            col.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
            boolean isNext = i == idx;
            TextView n = tv(PrayerCalc.NAMES[i], 11.5f, isNext ? Theme.uiSemi : Theme.ui,
                    isNext ? Theme.gold : Theme.muted);
            n.setGravity(Gravity.CENTER);
            // The " ص" and " م" suffixes are stripped from the formatted time so the short column
            // only shows the clock digits.
            TextView t = tv(PrayerCalc.formatMillis(todays[i], tz).replace(" ص", "").replace(" م", ""),
                    13, isNext ? Theme.serifBold : Theme.serif, isNext ? Theme.ink : Theme.muted);
            t.setGravity(Gravity.CENTER);
            col.addView(n); col.addView(t);
            strip.addView(col);
        }
        add(strip);

        /* stats row */
        LinearLayout stats = row();
        stats.setPadding(0, Theme.dpi(act, 16), 0, 0);
        // Uses the same day-key from Prefs.today() as the prayer tile, so both show the same
        // count.
        StatPill sp = new StatPill(act, p.countDay(Prefs.today()) + "/5", "صلوات اليوم");
        StatPill sd = new StatPill(act, String.valueOf(p.adhkarDoneCount()), "أذكار اليوم");
        // The stored count is shown only when its date equals today. Otherwise 0 is shown, so a
        // count left from an earlier day never appears.
        int rc = Prefs.today().equals(p.rahiqCountDate()) ? p.rahiqCount() : 0;
        StatPill sr = new StatPill(act, String.valueOf(rc), "ذكر مسموع");
        // One LayoutParams object is shared by all three pills, giving them equal width and 4dp
        // side margins.
        LinearLayout.LayoutParams spl = new LinearLayout.LayoutParams(0, -2, 1);
        spl.setMargins(Theme.dpi(act, 4), 0, Theme.dpi(act, 4), 0);
        sp.setLayoutParams(spl); sd.setLayoutParams(spl); sr.setLayoutParams(spl);
        stats.addView(sp); stats.addView(sd); stats.addView(sr);
        add(stats);

        /* ===== Daily adhkar ===== */
        section("أذكارك اليوم");
        Card ad = card(16);
        TextView az = tv("ابدأ جلسة أذكار كاملة بلمسة واحدة", 14, Theme.uiSemi, Theme.ink);
        TextView ak = tv("تتقدّم الأذكار تلقائيًا مع العدّاد والمرجع، دون الحاجة للمس بين كل ذكر.",
                11.5f, Theme.ui, Theme.muted);
        ak.setPadding(0, Theme.dpi(act, 6), 0, 0);
        ad.addView(az); ad.addView(ak);
        LinearLayout ar2 = row();
        ar2.setPadding(0, Theme.dpi(act, 14), 0, 0);
        Btn start = new Btn(act); start.setText("ابدأ الأذكار");
        // Opens the session on the category saved last in Prefs.
        start.setOnClick(v -> nav().showSession(p.lastCategory()));
        start.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 48), 1));
        Btn list = new Btn(act); list.setText("الفئات"); list.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Theme.dpi(act, 110), Theme.dpi(act, 48));
        llp.leftMargin = Theme.dpi(act, 10);
        list.setLayoutParams(llp);
        list.setOnClick(v -> nav().openTab(3));
        ar2.addView(start); ar2.addView(list);
        ad.addView(ar2);
        addCard(ad);

        /* ===== Rahiq al-Dhikr ===== */
        section("رفيق الذكر");
        Card rh = card(16);
        LinearLayout rr = row();
        rr.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout rt = new LinearLayout(act);
        rt.setOrientation(LinearLayout.VERTICAL);
        rt.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        TextView phrase = tv(DhikrPhrases.byId(p.rahiqPhrase()).arabic, 16, Theme.serif, Theme.ink);
        rt.addView(phrase);
        // The colour is fixed at build time from the enabled flag. The text starts empty and is
        // filled by updateCountdown at the end of build and on every tick.
        rahiqState = tv("", 11.5f, Theme.ui, p.rahiqEnabled() ? Theme.gold : Theme.muted);
        rahiqState.setPadding(0, Theme.dpi(act, 6), 0, 0);
        rt.addView(rahiqState);
        rr.addView(rt);
        Btn ron = new Btn(act);
        ron.setText(p.rahiqEnabled() ? "إيقاف" : "تشغيل");
        ron.setStyle(p.rahiqEnabled() ? Btn.OUTLINE : Btn.PRIMARY);
        ron.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 92), Theme.dpi(act, 42)));
        ron.setOnClick(v -> {
            p.setRahiqEnabled(!p.rahiqEnabled());
            if (p.rahiqEnabled()) Scheduler.scheduleRahiqNext(act);
            else Scheduler.cancelRahiq(act);
            nav().rebuild();
        });
        rr.addView(ron);
        rh.addView(rr);
        addCard(rh);

        /* ===== Tiles ===== */
        section("عبادتك");
        add(tileRow(
                tile("mosque", "الصلاة", p.countDay(Prefs.today()) + " من ٥ اليوم",
                        () -> nav().openTab(1)),
                tile("bell", "الأذان", modeSummary(), () -> nav().push(Screens.ADHAN)) ));
        add(tileRow(
                tile("beads", "الأذكار", AdhkarLibrary.totalItems(act) + " ذكرًا موثقًا",
                        () -> nav().openTab(3)),
                tile("voice", "رفيق الذكر",
                        p.rahiqEnabled() ? "يعمل كل " + p.rahiqInterval() + " دقيقة" : "متوقف",
                        () -> nav().push(Screens.RAHIQ)) ));
        add(tileRow(
                tile("timer", "سجل الصلوات", "متابعة أسبوعية وشهرية", () -> nav().push(Screens.TRACKER)),
                tile("sparkle", "عن سكينة", "الهوية والتراخيص", () -> nav().push(Screens.ABOUT)) ));
        add(tileRow(
                tile("book", "القرآن", "١١٤ سورة · نص محقّق", () -> nav().push(Screens.QURAN)),
                tile("beads", "المسبحة", "عدّاد يعمل دون إنترنت", () -> nav().push(Screens.TASBEEH)) ));

        gap(8);
        TextView offline = tv("يعمل دون إنترنت: المواقيت، الأذان، رفيق الذكر، الأذكار، السجل.", 10.5f, Theme.ui, Theme.faint);
        offline.setGravity(Gravity.CENTER);
        offline.setPadding(0, Theme.dpi(act, 12), 0, 0);
        add(offline);

        // Fills the ring and reminder line right away, so they are not empty until the first tick
        // runs.
        updateCountdown();
    }

    /**
     * Counts entries 0 to 5, skipping 1, whose adhanMode is 1, so the result ranges from 0 to 5.
     * For example, mode 1 on entries 0 and 4 only gives full = 2.
     */
    private String modeSummary() {
        int full = 0;
        for (int i = 0; i < 6; i++) if (i != PrayerCalc.SUNRISE && p.adhanMode(i) == 1) full++;
        if (full == 0) return "الأذان مطفأ";
        return "أذان كامل لـ " + full + " صلوات";
    }

    /* ---------- helpers ---------- */

    private View tile(String icon, String title, String sub, Runnable onClick) {
        // Wraps the Runnable in a click listener. The weighted 112dp params set here are replaced
        // when the tile goes through tileRow.
        Tile t = new Tile(act, icon, title, sub);
        t.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 112), 1));
        t.setOnClickListener(v -> onClick.run());
        return t;
    }

    private View tileDisabled(String icon, String title, String sub) {
        Tile t = new Tile(act, icon, title, sub);
        t.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 112), 1));
        t.setAlpha(0.5f);
        return t;
    }

    private LinearLayout tileRow(View a, View b) {
        // Gives both tiles one shared set of equal-weight params with 4dp side margins and an 8dp
        // top margin. This replaces the height each tile set with wrap-content.
        LinearLayout r = row();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1);
        lp.setMargins(Theme.dpi(act, 4), Theme.dpi(act, 8), Theme.dpi(act, 4), 0);
        a.setLayoutParams(lp); b.setLayoutParams(lp);
        r.addView(a); r.addView(b);
        return r;
    }

    private void updateCountdown() {
        // Guards ticks that run before build has created the ring and loaded the preferences.
        if (ring == null || p == null) return;
        long target = Now.nextMillis(p);
        // Can be negative if the target time has already passed. That clamps below to a full ring.
        long left = target - System.currentTimeMillis();
        // The card follows the ring, so a prayer whose time has passed gives way to the next one.
        prayerName.setText(PrayerCalc.NAMES[Now.nextIndexForDisplay(p)]);
        prayerTime.setText(PrayerCalc.formatMillis(target, TimeZone.getTimeZone(p.tzId())));
        // ring fills up over the last six hours before the next prayer
        float frac = 1f - Math.max(0f, Math.min(1f, left / (6f * 3600_000f)));
        ring.set("", PrayerCalc.formatCountdown(left), "متبقٍ", frac);

        if (rahiqState != null) {
            // A rahiqNextAt of 0 or less is treated as nothing scheduled. A positive time that has
            // already passed shows the in-progress text instead of a countdown.
            if (p.rahiqEnabled() && p.rahiqNextAt() > 0) {
                long r2 = p.rahiqNextAt() - System.currentTimeMillis();
                rahiqState.setText(r2 > 0 ? "التذكير القادم بعد " + PrayerCalc.formatCountdown(r2) : "جارٍ الآن…");
            } else {
                rahiqState.setText("رفيق الذكر متوقف — لا تذكير مجدول");
            }
        }
    }
}
