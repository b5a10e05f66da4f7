package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J8: the Rahiq screen — start/stop arms its alarm, interval, play now, recording, behaviour. */
public class RahiqTest extends AppCase {
    private void customInterval(String minutes) {
        tap(findPart("مدة مخصصة"));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        first(d.getWindow().getDecorView(), EditText.class).setText(minutes);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test public void controlsArmPlayAndStore() {
        more("رفيق الذكر");
        tap("ابدأ");
        assertTrue(prefs().rahiqEnabled());
        long armed = alarms().peekNextScheduledAlarm().triggerAtTime;
        assertEquals(System.currentTimeMillis() + 15 * 60_000L, armed, 5_000);
        tap("5 د");
        assertEquals(5, prefs().rahiqInterval());
        assertEquals(System.currentTimeMillis() + 5 * 60_000L, alarms().peekNextScheduledAlarm().triggerAtTime, 5_000);
        customInterval("90");
        assertEquals(90, prefs().rahiqInterval());
        customInterval("1000");
        assertEquals("out of 1..720", 90, prefs().rahiqInterval());

        tap("شغّل الآن");
        assertEquals("rahiq", playing());
        choose("إيقاف مؤقت");
        assertEquals(2, prefs().rahiqPolicy());
        choose("١٠");
        assertEquals(10, prefs().rahiqDailyLimit());
        choose("٢٤");
        assertEquals(24, prefs().rahiqQuietStart());
        tap(first(screen(), Toggle.class));
        assertFalse(prefs().rahiqQuietEnabled());

        tap("سجّل بصوتك");
        assertEquals(12, shadowOf(act).getLastRequestedPermission().requestCode);

        tap("إيقاف");
        assertFalse(prefs().rahiqEnabled());
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(0L, prefs().rahiqNextAt());
    }
}
