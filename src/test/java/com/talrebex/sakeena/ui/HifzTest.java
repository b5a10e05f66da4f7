/*
 * Walks through the memorisation studio. It moves from the first surah to the second, narrows the
 * range's start with "+", and hides then shows the text. It checks that recording asks for
 * permission with request code 31, that a new review is saved under the key "2:2-7", and that one
 * session is logged.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/** J24: surah and range steppers, hiding the text, recording's permission, review, sessions. */
public class HifzTest extends AppCase {
    @Test public void rangeTextReviewAndSessions() {
        more("استوديو الحفظ");
        assertNotNull(find("الفاتحة · الآيات 1 إلى 7"));
        tap("السورة التالية");
        assertNotNull(find("البقرة · الآيات 1 إلى 7"));
        tap("+");
        assertNotNull(find("البقرة · الآيات 2 إلى 7"));
        tap("إخفاء النص للتسميع");
        assertNotNull(findPart("النص مخفي"));
        tap("إظهار النص");
        tap("تسجيل");
        assertEquals(31, shadowOf(act).getLastRequestedPermission().requestCode);
        tap("١ — حفظ جديد");
        assertTrue(prefs().hasHifz("2:2-7", "new"));
        tap("أتممت جلسة اليوم");
        assertNotNull(find("جلسات اليوم: 1"));
    }
}
