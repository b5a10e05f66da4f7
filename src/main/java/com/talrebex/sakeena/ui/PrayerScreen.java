/*
 * Builds the prayer tab from scratch each time it is shown. It reads the saved settings, then lays
 * out a header with the city, calculation method and Hijri date. Below that come a card of six
 * daily times, a card for choosing the method and Asr school, and a summary of logged prayers.
 * Every control writes its choice to Prefs and then asks the navigator to rebuild, so the screen
 * is redrawn from the stored state instead of being patched in place. The row index lines up
 * across Now.todayMillis, PrayerCalc.NAMES and the prayer log, with index 1 as sunrise.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Hijri;
import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Scheduler;

import java.util.Calendar;
import java.util.TimeZone;

/** الصلاة: لوحة اليوم بالأوقات، طريقة الحساب ومذهب العصر، وسجلّ المؤدّى مع تعديل يدوي. */
class PrayerScreen extends Screen {
  /**
   * Loaded in onShow. The click lambdas read and write through it, so it is set before any control
   * exists.
   */
  private Prefs p;

  PrayerScreen(Activity a) { super(a); }
  @Override public String navTitle() { return "الصلاة"; }

  @Override public void onShow() {
    // Clearing first keeps a repeated onShow from stacking a second copy of the layout.
    clear();
    p = Prefs.get(act);
    TimeZone tz = TimeZone.getTimeZone(p.tzId());
    long[] today = Now.todayMillis(p);
    // Index of the row to highlight. Because it is compared with i below, a value outside 0..5
    // highlights no row.
    int next = Now.nextIndexForDisplay(p);

    LinearLayout head = row();
    LinearLayout hx = new LinearLayout(act);
    hx.setOrientation(LinearLayout.VERTICAL);
    // Zero width with weight 1 lets this column take all the width the date label leaves over.
    hx.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    hx.addView(tv("مواقيت الصلاة", 22, Theme.serifBold, Theme.ink));
    hx.addView(tv(p.cityName() + " · " + PrayerCalc.METHOD_NAMES[p.method()], 11.5f, Theme.ui, Theme.muted));
    head.addView(hx);
    // التاريخ الهجري يُستخرج من الساعة الحالية
    Calendar nowCal = Calendar.getInstance();
    head.addView(tv(Hijri.ofUmmAlQura(nowCal, 0).format(), 12, Theme.uiMedium, Theme.gold));
    add(head);
    gap(12);

    Card prayers = card(10);
    // Six rows, fajr through isha, with sunrise at index 1. Each row reads its time from today[i]
    // with the same index.
    for (int i = 0; i < 6; i++) {
      boolean isNext = (i == next);
      LinearLayout line = row();
      line.setGravity(Gravity.CENTER_VERTICAL);
      line.setPadding(Theme.dpi(act, 6), Theme.dpi(act, 11), Theme.dpi(act, 6), Theme.dpi(act, 11));
      // أيقونة تعكس طور اليوم (فجر/شروق/ظهر/عصر/مغرب/عشاء)
      IconV pi = new IconV(act, i == PrayerCalc.SUNRISE ? "sunrise" : (i == PrayerCalc.FAJR || i == PrayerCalc.ISHA ? "moon" : "sun"));
      pi.setFilled(false);
      pi.setTint(isNext ? Theme.gold : Theme.faint);
      line.addView(pi, new LinearLayout.LayoutParams(Theme.dpi(act, 22), Theme.dpi(act, 22)));
      TextView n = tv(PrayerCalc.NAMES[i], 14, isNext ? Theme.uiSemi : Theme.uiMedium, isNext ? Theme.ink : Theme.muted);
      n.setPadding(Theme.dpi(act, 10), 0, Theme.dpi(act, 6), 0);
      n.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
      line.addView(n);
      // تسجيل المؤدّى (الشروق ليست صلاة — لا تُسجّل)
      if (i != PrayerCalc.SUNRISE) {
        final int prayer = i;
        // The done state is read under the Prefs.today() key, the same key the toggle below
        // writes.
        boolean done = p.prayed(Prefs.today(), prayer);
        Chip chk = new Chip(act);
        chk.setText(done ? "تمّت" : "تسجيل");
        chk.setSelected2(done);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(Theme.dpi(act, 74), Theme.dpi(act, 32));
        clp.setMarginStart(Theme.dpi(act, 10));
        clp.setMarginEnd(Theme.dpi(act, 6));
        chk.setLayoutParams(clp);
        // Toggles by writing the negation of the stored value, then rebuilds so the chip label and
        // the day count refresh together.
        chk.setOnClickListener(x -> { p.setPrayed(Prefs.today(), prayer, !p.prayed(Prefs.today(), prayer)); nav().rebuild(); });
        line.addView(chk);
      }
      TextView t = tv(PrayerCalc.formatMillis(today[i], tz), 15, isNext ? Theme.serifBold : Theme.serif,
        isNext ? Theme.gold : Theme.ink);
      t.setMinWidth(Theme.dpi(act, 86));
      t.setPadding(Theme.dpi(act, 6), 0, 0, 0);
      t.setSingleLine(true);
      t.setGravity(Gravity.LEFT);   // محاذاة ثابتة ليلتقي عمود الأوقات في سطر واحد
      line.addView(t);
      prayers.addView(line);
      // Dividers go only between rows, so six rows get five dividers and none sits under the last.
      if (i < 5) {
        View div = new View(act);
        div.setBackgroundColor(Ui.alpha(Theme.stroke, 0.7f));
        prayers.addView(div, new LinearLayout.LayoutParams(-1, Theme.dpi(act, 0.7f)));
      }
    }
    addCard(prayers);

    section("طريقة الحساب");
    Card mc = card(16);
    Segmented methods = new Segmented(act);
    // The segment order differs from the stored method numbers, so segOf translates the saved
    // value into a position.
    methods.setOptions(new String[] {"مصر", "أم القرى", "رابطة العالم", "كراتشي"}, segOf(p.method()));
    methods.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44)));
    // The picked position is translated back with methodOf before it is saved.
    methods.setOnPick(i -> { p.setMethod(methodOf(i)); Scheduler.scheduleAll(act); nav().rebuild(); });
    mc.addView(methods);
    TextView ml = tv("مذهب العصر", 12, Theme.uiMedium, Theme.muted);
    ml.setPadding(0, Theme.dpi(act, 14), 0, Theme.dpi(act, 8));
    mc.addView(ml);
    Segmented asr = new Segmented(act);
    // The stored Asr value is used directly as the segment position, so 0 and 1 must follow the
    // order of the two labels.
    asr.setOptions(new String[] {"الجمهور", "الحنفي"}, p.asr());
    asr.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44)));
    asr.setOnPick(i -> { p.setAsr(i); Scheduler.scheduleAll(act); nav().rebuild(); });
    mc.addView(asr);
    addCard(mc);

    section("سجل الصلوات");
    Card lg = card(16);
    LinearLayout lr = row();
    lr.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout ls = new LinearLayout(act);
    ls.setOrientation(LinearLayout.VERTICAL);
    ls.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    ls.addView(tv("اليوم: " + p.countDay(Prefs.today()) + " من ٥", 14, Theme.uiSemi, Theme.ink));
    // Seven days of five prayers gives the maximum of 35.
    ls.addView(tv("آخر ٧ أيام: " + p.countRange(weekStart(), 7) + " من ٣٥", 11.5f, Theme.ui, Theme.muted));
    lr.addView(ls);
    Btn det = new Btn(act);
    det.setText("التفاصيل");
    det.setStyle(Btn.OUTLINE);
    det.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 96), Theme.dpi(act, 40)));
    det.setOnClick(v -> nav().push(Screens.TRACKER));
    lr.addView(det);
    lg.addView(lr);
    addCard(lg);
    gap(8);
    add(tv("المواقيت تُحسب على الجهاز من إحداثياتك. الأوقات تقديرية بحسب طريقة الحساب، وقد تختلف دقائق عن تقويم مسجدك؛ يمكنك ضبط كل صلاة بالدقائق من الإعدادات.", 11, Theme.ui, Theme.faint));
  }

  /**
   * Start of a seven-day window ending today. Going back six days makes today the seventh, so on
   * the 10th it returns the 4th, formatted by Prefs.fmt.
   */
  private String weekStart() {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, -6);
    return Prefs.fmt(c);
  }
  // رقم الطريقة ← موضعها في شريط الاختيار
  private int segOf(int method) {
    // Method 3 sits at position 1, 0 at position 2 and 4 at position 3. Any other number,
    // including 2, falls to position 0.
    if (method == 3) return 1;
    if (method == 0) return 2;
    if (method == 4) return 3;
    return 0;
  }
  // موضع شريط الاختيار ← رقم الطريقة
  private int methodOf(int seg) {
    // Inverse of segOf for positions 0 to 3. Any other position also yields method 2, matching
    // position 0.
    switch (seg) { case 1: return 3; case 2: return 0; case 3: return 4; default: return 2; }
  }
}
