/*
 * Builds the Friday page from saved preferences. It shows whether today is Friday, the Jumu'ah
 * time taken from today's computed times, a card whose button pushes another screen, and a
 * persistent salawat counter. Today's times come from Now.todayMillis and are formatted in the
 * saved time zone, while the day-of-week checks use the default Calendar instance. The counter is
 * stored under the key salawat_friday; it is read when the page is shown and read again after each
 * increment.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The Friday hub: the Jumu'ah time, Surat al-Kahf, and the Friday salawat
 * counter.
 */
class FridayScreen extends Screen {

    private Prefs prefs;

    FridayScreen(Activity a) { super(a); }

    @Override public String navTitle() { return "الجمعة"; }

    @Override public void onShow() {
        clear();
        prefs = Prefs.get(act);
        TimeZone tz = TimeZone.getTimeZone(prefs.tzId());
        long[] todays = Now.todayMillis(prefs);
        Calendar cal = Calendar.getInstance();
        // When this is false, the subtitle shows the count of days until the next Friday.
        boolean friday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;

        add(tv("الجمعة", 22f, Theme.serifBold, Theme.ink));
        add(tv(friday ? "اليوم جمعة" : "أقرب جمعة: " + daysUntilFriday() + " يومًا",
                11.5f, Theme.ui, Theme.muted));
        gap(12);

        // ---- Jumu'ah time (Dhuhr slot) ----
        Card jum = card(16);
        jum.addView(tv("صلاة الجمعة", 13.5f, Theme.uiSemi, Theme.ink));
        jum.addView(tv(PrayerCalc.formatMillis(todays[PrayerCalc.DHUHR], tz)
                + " — وقت الظهر، ويُستحب التبكير.", 12f, Theme.ui, Theme.muted));
        addCard(jum);

        section("سنة الجمعة");
        Card kahf = card(16);
        kahf.addView(tv("قراءة سورة الكهف", 13.5f, Theme.uiSemi, Theme.ink));
        kahf.addView(tv("وردت في فضل قراءتها يوم الجمعة أحاديث حسّنها بعض أهل العلم "
                        + "وصححها آخرون، ويُعمل بها في باب الفضائل.", 12f, Theme.ui, Theme.muted));
        Btn open = new Btn(act);
        open.setText("افتح سورة الكهف");
        LinearLayout.LayoutParams openLp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44));
        openLp.topMargin = Theme.dpi(act, 10);
        open.setLayoutParams(openLp);
        open.setOnClick(v -> { prefs.setQuranPos(18, 1); nav().push(Screens.QURAN); });
        kahf.addView(open);
        addCard(kahf);

        section("الصلاة على النبي ﷺ");
        Card sal = card(16);
        sal.addView(tv("«أكثروا من الصلاة عليّ يوم الجمعة» — رواه أبو داود، وحسّنه بعض أهل العلم.",
                12f, Theme.ui, Theme.muted));
        TextView num = tv(String.valueOf(prefs.tasbeehCount("salawat_friday")), 26f,
                Theme.serifBold, Theme.gold);
        num.setGravity(Gravity.CENTER);
        LinearLayout srow = row();
        srow.setGravity(Gravity.CENTER_VERTICAL);
        srow.setPadding(0, Theme.dpi(act, 12), 0, 0);
        num.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1f));
        srow.addView(num);
        Btn bump = new Btn(act);
        bump.setText("صلِّ على النبي");
        bump.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 150), Theme.dpi(act, 44)));
        bump.setOnClick(v -> {
            // Increments the stored count and then reads it back, so the number shown always
            // matches what Prefs holds rather than a local copy.
            prefs.bumpTasbeeh("salawat_friday");
            num.setText(String.valueOf(prefs.tasbeehCount("salawat_friday")));
        });
        srow.addView(bump);
        sal.addView(srow);
        addCard(sal);

        gap(8);
        add(tv("لا يُذكر في سكينة فضل لم يثبت؛ وما اختلف في صحته يُقال فيه: حسّنه بعض أهل العلم.",
                11f, Theme.ui, Theme.faint));
    }

    private int daysUntilFriday() {
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Adding 7 before the modulo keeps the result non-negative. Tuesday (3) gives (6 - 3 + 7)
        // % 7 = 3 and Saturday (7) gives 6. Friday itself gives 0, which is never displayed
        // because the caller branches on friday first.
        return (Calendar.FRIDAY - dow + 7) % 7;
    }
}
