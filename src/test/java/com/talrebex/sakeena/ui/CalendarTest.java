package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.Hijri;

import org.junit.Test;

import java.util.Calendar;

/** J19: the month grid, month navigation, occasions and the day adjustment. */
public class CalendarTest extends AppCase {
    @Test public void monthsOccasionsAndAdjustment() {
        more("التقويم الهجري");
        Hijri today = Hijri.ofUmmAlQura(Calendar.getInstance(), 0);
        assertNotNull(find(today.monthName()));
        assertNotNull(find(today.year + " هـ"));
        int steps = (9 - today.month + 12) % 12;
        for (int i = 0; i < steps; i++) tap("›");
        assertNotNull(find("رمضان"));
        assertNotNull(find("أول رمضان"));
        tap("‹");
        assertNotNull(find("ليلة النصف من شعبان"));
        tap("+");
        assertEquals(1, prefs().hijriAdjust());
        assertNotNull(find("+1 يوم"));
    }
}
