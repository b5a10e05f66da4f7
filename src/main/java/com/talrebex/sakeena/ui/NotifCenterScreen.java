/*
 * Builds the notification settings screen from the stored preferences each time it is shown, then
 * wires every control so that a change is written back to Prefs at once. Changes that affect
 * alarms call Scheduler right after the save, so the schedule always reads the new value:
 * per-prayer adhan toggles and the pre-reminder reschedule everything, the audible dhikr toggle
 * schedules or cancels only its own alarm, and the quiet-hours toggle only saves and redraws the
 * screen.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Scheduler;

/**
 * مركز التنبيهات: كل مفتاح هنا يُحفظ ثم يُعاد جدولة التنبيهات فورًا.
 */
class NotifCenterScreen extends Screen {
    /**
     * Fetched again on every onShow, so each build reads the current stored values.
     */
    private Prefs p;

    NotifCenterScreen(Activity activity) { super(activity); }
    @Override public String navTitle() { return "التنبيهات"; }

    @Override public void onShow() {
        clear();
        p = Prefs.get(act);

        add(tv("مركز التنبيهات", 22, Theme.serifBold, Theme.ink));
        add(tv("كل مفتاح هنا يغيّر جدولة حقيقية على جهازك", 11.5f, Theme.ui, Theme.muted));
        gap(12);

        // ---- الصلاة (Adhan) ----
        section("الصلاة");
        Card mc = card(10);
        // Covers indices 0 to 5 and skips 1, giving five rows that use the same indices for
        // PrayerCalc.NAMES and the adhan mode.
        for (int i = 0; i < 6; i++) {
            if (i == PrayerCalc.SUNRISE) continue; // الشروق ليس صلاة
            // A copy is needed because the lambda cannot capture the changing loop variable i.
            final int idx = i;
            LinearLayout r = row();
            r.setGravity(Gravity.CENTER_VERTICAL);
            r.setPadding(0, Theme.dpi(act, 9), 0, Theme.dpi(act, 9));
            TextView nm = tv(PrayerCalc.NAMES[i], 13.5f, Theme.uiMedium, Theme.ink);
            // Zero width with weight 1 lets the name fill the free space, which pushes the toggle
            // to the row's end.
            nm.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
            r.addView(nm);
            Toggle t = new Toggle(act);
            // Any non-zero stored mode shows as on, but the toggle only ever writes 1 or 0, so a
            // different non-zero mode becomes 1 after it is switched off and on again.
            t.setOn(p.adhanMode(i) != 0);
            t.setOnChange(() -> {
                p.setAdhanMode(idx, t.isOn() ? 1 : 0);
                // Runs after the save so the new schedule sees the changed mode.
                Scheduler.scheduleAll(act);
            });
            r.addView(t);
            mc.addView(r);
        }
        addCard(mc);

        // ---- تذكير قبل الأذان ----
        section("تذكير قبل الأذان");
        Card rc = card(16);
        Segmented preSeg = new Segmented(act);
        String[] preOpts = {"بدون", "٥ د", "١٠ د", "١٥ د"};
        // Only 5, 10 and 15 minutes map to segments 1 to 3; any other stored value is shown as
        // segment 0, "بدون".
        int preSel = p.preReminder() == 5 ? 1 : p.preReminder() == 10 ? 2
                : p.preReminder() == 15 ? 3 : 0;
        preSeg.setOptions(preOpts, preSel);
        preSeg.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 42)));
        preSeg.setOnPick(i -> {
            // Inverse of the mapping above, so segment 2 stores 10 and segment 0 stores 0.
            p.setPreReminder(i == 1 ? 5 : i == 2 ? 10 : i == 3 ? 15 : 0);
            Scheduler.scheduleAll(act);
            // Rebuilds after the save and reschedule, so the redrawn screen reads the new value.
            nav().rebuild();
        });
        rc.addView(preSeg);
        addCard(rc);

        // ---- رفيق الذكر ----
        section("رفيق الذكر");
        Card qc = card(16);
        LinearLayout qrow = row();
        qrow.setGravity(Gravity.CENTER_VERTICAL);
        TextView qlbl = tv("التذكير المسموع", 13.5f, Theme.uiMedium, Theme.ink);
        qlbl.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        qrow.addView(qlbl);
        Toggle tq = new Toggle(act);
        tq.setOn(p.rahiqEnabled());
        tq.setOnChange(() -> {
            p.setRahiqEnabled(tq.isOn());
            // Only the dhikr alarm is touched here, not the whole prayer schedule.
            if (tq.isOn()) Scheduler.scheduleRahiqNext(act); else Scheduler.cancelRahiq(act);
        });
        qrow.addView(tq);
        qc.addView(qrow);
        qc.addView(tv("الصوت نفسه يُشغَّل من رفيق الذكر، وليس إشعارًا.",
                11, Theme.ui, Theme.muted));
        addCard(qc);

        // ---- ساعات الهدوء ----
        section("ساعات الهدوء");
        Card hc = card(16);
        LinearLayout hrow = row();
        hrow.setGravity(Gravity.CENTER_VERTICAL);
        TextView hlbl = tv("إيقاف الأصوات ليلًا", 13.5f, Theme.uiMedium, Theme.ink);
        hlbl.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        hrow.addView(hlbl);
        Toggle th = new Toggle(act);
        th.setOn(p.rahiqQuietEnabled());
        // No rescheduling here; the new flag is saved and the screen is redrawn.
        th.setOnChange(() -> { p.setRahiqQuietEnabled(th.isOn()); nav().rebuild(); });
        hrow.addView(th);
        hc.addView(hrow);
        // Hours are joined to ":00" as stored, so a start of 22 and an end of 6 would read "من
        // 22:00 إلى 6:00".
        hc.addView(tv("من " + p.rahiqQuietStart() + ":00 إلى " + p.rahiqQuietEnd() + ":00",
                11.5f, Theme.ui, Theme.muted));
        addCard(hc);

        gap(8);
        add(tv("قد تتأخر التنبيهات على الهواتف التي تُقلّل عمل التطبيقات في الخلفية. "
                + "حالة المنبّه الدقيق على جهازك تظهر في «التشخيص».",
                12, Theme.ui, Theme.muted));
    }
}
