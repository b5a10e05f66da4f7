/*
 * The prayer log kept by the Prayer screen's «تسجيل» chips: each of the last seven days with the
 * prayers marked that day, the totals for the week and for the last 30 days, and today's adhkar
 * sessions. While the privacy toggle in Settings is off it shows none of it.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;

import java.util.Calendar;

/** سجل الصلوات: متابعة أسبوعية وشهرية. */
class TrackerScreen extends Screen {
    TrackerScreen(Activity a) { super(a); }
    @Override public String navTitle() { return "سجل الصلوات"; }

    @Override public void onShow() {
        clear();
        Prefs p = Prefs.get(act);
        add(tv("سجل الصلوات", 22, Theme.serifBold, Theme.ink));
        add(tv("متابعة أسبوعية وشهرية", 11.5f, Theme.ui, Theme.muted));
        gap(12);
        if (!p.trackerEnabled()) {
            Card off = card(16);
            off.addView(tv("السجل متوقف من الإعدادات (الخصوصية)، فلا يُعرض منه شيء.", 13, Theme.ui, Theme.muted));
            addCard(off);
            return;
        }

        section("آخر ٧ أيام");
        Card week = card(12);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -6);
        String weekStart = Prefs.fmt(c);
        // Oldest first, today last.
        for (int d = 0; d < 7; d++, c.add(Calendar.DATE, 1)) {
            String day = Prefs.fmt(c);
            LinearLayout r = row();
            r.setGravity(Gravity.CENTER_VERTICAL);
            r.setPadding(0, Theme.dpi(act, 7), 0, Theme.dpi(act, 7));
            TextView dn = tv(d == 6 ? "اليوم" : day, 12, Theme.uiMedium, Theme.ink);
            dn.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 78), -2));
            r.addView(dn);
            for (int i = 0; i < 6; i++) {
                if (i == PrayerCalc.SUNRISE) continue; // الشروق ليس صلاة
                boolean on = p.prayed(day, i);
                TextView m = tv((on ? "✓ " : "") + PrayerCalc.NAMES[i], 10.5f, on ? Theme.uiSemi : Theme.ui,
                        on ? Theme.gold : Theme.faint);
                m.setGravity(Gravity.CENTER);
                m.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
                r.addView(m);
            }
            r.addView(tv(p.countDay(day) + "/5", 12, Theme.uiSemi, Theme.ink));
            week.addView(r);
        }
        addCard(week);

        section("الأرقام");
        Card sum = card(16);
        Calendar m = Calendar.getInstance();
        m.add(Calendar.DATE, -29);
        sum.addView(tv("آخر ٧ أيام: " + p.countRange(weekStart, 7) + " من ٣٥", 14, Theme.uiSemi, Theme.ink));
        sum.addView(tv("آخر ٣٠ يومًا: " + p.countRange(Prefs.fmt(m), 30) + " من ١٥٠", 14, Theme.uiSemi, Theme.ink));
        sum.addView(tv("جلسات الأذكار اليوم: " + p.adhkarDoneCount(), 12, Theme.ui, Theme.muted));
        addCard(sum);
        gap(8);
        add(tv("السجل يبقى على جهازك فقط، ويمكن إيقافه من الإعدادات.", 11, Theme.ui, Theme.faint));
    }
}
