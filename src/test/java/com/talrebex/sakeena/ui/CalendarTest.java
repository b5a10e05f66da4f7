/*
 * Opens the Hijri calendar and checks today's month and year headings. It steps forward to Ramadan
 * and back to Sha'ban, then checks the occasions shown, the size of the grid and the Gregorian day
 * under Hijri day 1, both before and after a one-day adjustment.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.talrebex.sakeena.core.Hijri;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J19: the month grid, month navigation, occasions and the day adjustment. */
public class CalendarTest extends AppCase {
    /** The grid's texts after the seven weekday letters: each Hijri day, then its Gregorian day. */
    private List<String> cells() {
        List<String> out = new ArrayList<>();
        for (View v : all(first(screen(), Card.class))) if (v instanceof TextView) out.add(text(v));
        return out.subList(7, out.size());
    }

    @Test public void monthsOccasionsAndAdjustment() {
        more("التقويم الهجري");
        Hijri today = Hijri.ofUmmAlQura(Calendar.getInstance(), 0);
        assertNotNull(find(today.monthName()));
        assertNotNull(find(today.year + " هـ"));
        // Counts the forward taps from the current month to month 9. For month 11 this is (9 - 11
        // + 12) % 12 = 10, and in month 9 itself it is 0.
        int steps = (9 - today.month + 12) % 12;
        for (int i = 0; i < steps; i++) tap("›");
        assertNotNull(find("رمضان"));
        assertNotNull(find("أول رمضان"));
        tap("‹");
        assertNotNull(find("ليلة النصف من شعبان"));
        assertEquals("Sha'ban has 29 days", 2 * 29, cells().size());
        // Once today is past Ramadan, the Sha'ban reached by stepping forward falls in the next
        // Hijri year, hence the year + 1. Month 8 is Sha'ban.
        Calendar first = Hijri.toGregorian(today.year + (today.month > 9 ? 1 : 0), 8, 1);
        // Index 1 of `cells()` is the Gregorian day printed under Hijri day 1.
        assertEquals(String.valueOf(first.get(Calendar.DAY_OF_MONTH)), cells().get(1));
        tap("+");
        assertEquals(1, prefs().hijriAdjust());
        assertNotNull(find("+1 يوم"));
        first.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("a day later in the Hijri count is a day earlier in the Gregorian",
                String.valueOf(first.get(Calendar.DAY_OF_MONTH)), cells().get(1));
    }
}
