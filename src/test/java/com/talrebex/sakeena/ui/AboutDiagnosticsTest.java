/*
 * Opens the about page from More and returns, then works Diagnostics: its channel status row, each
 * sound test, stopping all sound and the test notice. Re-arming from there must leave prayer 0's
 * alarm for tomorrow scheduled.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** J25: the about page; Diagnostics' state rows, sound tests, test notice and re-arming. */
public class AboutDiagnosticsTest extends AppCase {
    @Test public void aboutAndDiagnostics() {
        more("عن سكينة");
        assertNotNull(find("النسخة ١.٠.٠ — المرحلتان الأولى والثانية"));
        act.onBackPressed();
        tap("التشخيص والاختبارات");
        assertNotNull("the adhan channel exists", find("جاهز (importance 4)"));
        tap("تشغيل الأذان");
        assertEquals("adhan", playing());
        tap("إيقاف كل صوت");
        assertNull(playing());
        tap("تشغيل الذكر");
        assertEquals("rahiq", playing());
        tap("إشعار تجريبي");
        assertEquals(1, notes().size());
        tap("إعادة جدولة كل المنبّهات");
        assertTrue(prayerAlarm(0, 1) > 0);
    }
}
