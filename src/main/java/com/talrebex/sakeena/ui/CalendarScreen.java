/*
 * Builds a Hijri month view. onShow clears the screen and works out today from the current time
 * and the stored day adjustment. It then adds a month switcher, a seven-column day grid showing
 * each Gregorian day of month under its Hijri day, the month's occasions, and a card for changing
 * the adjustment. Every button changes state and calls onShow again, so the whole screen is
 * rebuilt rather than updated in place.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Hijri;
import com.talrebex.sakeena.core.Prefs;

import java.util.Calendar;

/**
 * شاشَة التَّقويم الهِجريّ: تَعرضُ شهراً هِجريّاً بشبكة أيَّام الأسبوع، والمُقابِل المِيلاديّ
 * تَحتَ كلّ يوم، ثمَّ المَناسبات المُسجَّلة في هذا الشَّهر، وضبطَ الفَرق الهِجريّ.
 */
class CalendarScreen extends Screen {

	private Prefs P;
	/**
	 * The month runs from 1 to 12, so month names are read at index month - 1. Both fields survive
	 * between rebuilds.
	 */
	private int year, month; // 0 يَعني: لم يُحدَّد بعد، فيُؤخذ الشَّهر الحاليّ

	CalendarScreen(Activity a) { super(a); }

	@Override public String navTitle() { return "التقويم"; }

	@Override public void onShow() {
		clear();
		P = Prefs.get(act);
		Calendar now = Calendar.getInstance();
		Hijri today = Hijri.ofUmmAlQura(now, P.hijriAdjust());
		// Only the first show picks today's month. Later rebuilds, including those after an
		// adjustment change, keep the month the arrows chose.
		if (year == 0) { year = today.year; month = today.month; }

		// تَنقُّل بين الشُّهور
		LinearLayout nav = row();
		nav.setGravity(Gravity.CENTER_VERTICAL);
		Btn prev = new Btn(act); prev.setText("‹"); prev.setStyle(Btn.OUTLINE);
		prev.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 44), Theme.dpi(act, 40)));
		// Wraps across the year boundary, so month 1 goes back to month 12 of the previous year.
		prev.setOnClick(v -> { month--; if (month < 1) { month = 12; year--; } onShow(); });
		nav.addView(prev);
		LinearLayout mid = new LinearLayout(act);
		mid.setOrientation(LinearLayout.VERTICAL); mid.setGravity(Gravity.CENTER);
		mid.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
		mid.addView(tv(Hijri.MONTHS[month - 1], 18, Theme.serifBold, Theme.ink));
		mid.addView(tv(year + " هـ", 11.5f, Theme.ui, Theme.muted));
		nav.addView(mid);
		Btn next = new Btn(act); next.setText("›"); next.setStyle(Btn.OUTLINE);
		next.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 44), Theme.dpi(act, 40)));
		next.setOnClick(v -> { month++; if (month > 12) { month = 1; year++; } onShow(); });
		nav.addView(next);
		add(nav);
		gap(10);

		// شبكة الشَّهر
		Card grid = card(10);
		LinearLayout wd = row();
		String[] days = {"ح", "ن", "ث", "ر", "خ", "ج", "س"}; // الأحد أوَّلاً
		for (String d : days) {
			TextView t = tv(d, 11, Theme.uiMedium, Theme.faint);
			t.setGravity(Gravity.CENTER); t.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
			wd.addView(t);
		}
		grid.addView(wd);

		Calendar first = Hijri.toGregorian(year, month, 1);
		// The month ends the day before the next month's first day, so it has 29 or 30 days.
		Calendar after = month == 12 ? Hijri.toGregorian(year + 1, 1, 1) : Hijri.toGregorian(year, month + 1, 1);
		int length = (int) Math.round((after.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0);
		// The adjustment shifts the Hijri count, so each Hijri day falls that many days earlier in
		// the Gregorian calendar.
		first.add(Calendar.DAY_OF_MONTH, -P.hijriAdjust());
		int dow = first.get(Calendar.DAY_OF_WEEK); // 1=الأحد
		// Turns the Calendar weekday into a grid column. A month starting on a Wednesday (4) gives
		// (4 + 6) % 7 = 3 blank leading cells.
		int firstCol = (dow + 6) % 7;              // الأحد=0
		int cols = 0;
		LinearLayout week = row();
		for (int i = 0; i < firstCol; i++) { week.addView(cell("", "", false)); cols++; }
		for (int day = 1; day <= length; day++) {
			Calendar gr = Hijri.toGregorian(year, month, day);
			gr.add(Calendar.DAY_OF_MONTH, -P.hijriAdjust());
			String occ = Hijri.occasion(month, day);
			// Year, month and day must all match, so the same date in another year is not
			// highlighted.
			boolean isToday = day == today.day && month == today.month && year == today.year;
			week.addView(cell(String.valueOf(day), String.valueOf(gr.get(Calendar.DAY_OF_MONTH)),
					isToday || occ != null));
			cols++;
			// A full row of seven is added to the grid and a fresh row is started.
			if (cols % 7 == 0) { grid.addView(week); week = row(); }
		}
		while (cols % 7 != 0) { week.addView(cell("", "", false)); cols++; }
		// If the cells already end on a multiple of seven, week is the fresh empty row and is
		// skipped. With 3 leading blanks, 33 cells are padded to 35 before the last row is added.
		if (week.getChildCount() > 0) grid.addView(week);
		addCard(grid);

		// المَناسبات في هذا الشَّهر
		section("المناسبات في هذا الشهر");
		boolean any = false;
		for (int day = 1; day <= 30; day++) {
			String occ = Hijri.occasion(month, day);
			if (occ == null) continue;
			any = true;
			Calendar gr = Hijri.toGregorian(year, month, day);
			gr.add(Calendar.DAY_OF_MONTH, -P.hijriAdjust());
			// Calendar.MONTH counts from 0, so it indexes the Gregorian name table directly,
			// unlike the 1-based Hijri month.
			ListRow r = new ListRow(act, occ, day + " " + Hijri.MONTHS[month - 1]
					+ " · " + gr.get(Calendar.DAY_OF_MONTH) + " " + Hijri.GREG_MONTHS_AR[gr.get(Calendar.MONTH)], "");
			r.setShowChevron(false);
			add(r); gap(6);
		}
		if (!any) add(tv("لا مناسبات مسجّلة في هذا الشهر.", 12, Theme.ui, Theme.muted));

		// ضبط الفَرق الهِجريّ — لملاءمة جِهَة البَلَد
		section("ضبط التاريخ الهجري");
		Card adjustC = card(16);
		adjustC.addView(tv("التاريخ هنا محسوب حسابيًا، وقد يختلف يومًا أو يومين عن رؤية الهلال في بلدك. اضبط الفرق ليتوافق مع تقويمك المحلي.", 12, Theme.ui, Theme.muted));
		LinearLayout adj = row();
		adj.setGravity(Gravity.CENTER_VERTICAL); adj.setPadding(0, Theme.dpi(act, 12), 0, 0);
		Btn minus = new Btn(act); minus.setText("−"); minus.setStyle(Btn.OUTLINE);
		minus.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 48), Theme.dpi(act, 40)));
		minus.setOnClick(v -> { P.setHijriAdjust(P.hijriAdjust() - 1); onShow(); });
		// Positive values get an explicit plus sign, so 2 shows as +2. Negative values already
		// carry their minus from the integer, and zero shows as 0.
		TextView val = tv((P.hijriAdjust() > 0 ? "+" : "") + P.hijriAdjust() + " يوم", 14, Theme.uiSemi, Theme.gold);
		val.setGravity(Gravity.CENTER); val.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
		Btn plus = new Btn(act); plus.setText("+"); plus.setStyle(Btn.OUTLINE);
		plus.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 48), Theme.dpi(act, 40)));
		plus.setOnClick(v -> { P.setHijriAdjust(P.hijriAdjust() + 1); onShow(); });
		adj.addView(minus); adj.addView(val); adj.addView(plus);
		adjustC.addView(adj);
		addCard(adjustC);
		gap(8);
		add(tv("التواريخ المحسوبة لا تُغني عن إعلان الجهة الرسمية في بلدك، خصوصًا لبداية رمضان والعيدين.", 11, Theme.ui, Theme.faint));
	}

	private LinearLayout cell(String day, String greg, boolean strong) {
		LinearLayout c = new LinearLayout(act);
		c.setOrientation(LinearLayout.VERTICAL); c.setGravity(Gravity.CENTER);
		c.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 46), 1));
		// Padding cells pass an empty day and stay blank, but they still take one equal share of
		// the row width.
		if (day.length() > 0) {
			TextView d = tv(day, 13, strong ? Theme.uiSemi : Theme.ui, strong ? Theme.gold : Theme.ink);
			d.setGravity(Gravity.CENTER); c.addView(d);
			TextView g = tv(greg, 9, Theme.ui, Theme.faint);
			g.setGravity(Gravity.CENTER); c.addView(g);
		}
		return c;
	}
}
