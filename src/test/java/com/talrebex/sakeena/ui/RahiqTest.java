/*
 * Exercises the dhikr companion screen. Starting it arms an alarm 15 minutes ahead, preset and
 * custom intervals re-arm it or are rejected, and play now starts the "rahiq" sound. Behaviour
 * choices must reach settings. Recording asks for permission 12, a take is written into the
 * screen's target file, and the phrase is switched before stopping. Stopping the companion cancels
 * its alarm and sets its next time to 0.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talrebex.sakeena.core.DhikrPhrases;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** J8: the Rahiq screen — start/stop arms its alarm, interval, play now, recording, behaviour. */
public class RahiqTest extends AppCase {
    /**
     * Types the minutes into the custom-interval dialog and confirms with the positive button. It
     * then idles before the caller reads settings.
     */
    private void customInterval(String minutes) {
        tap(findPart("مدة مخصصة"));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        first(d.getWindow().getDecorView(), EditText.class).setText(minutes);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test public void controlsArmPlayAndStore() throws Exception {
        more("رفيق الذكر");
        tap("ابدأ");
        assertTrue(prefs().rahiqEnabled());
        long armed = alarms().peekNextScheduledAlarm().triggerAtTime;
        // The 5-second tolerance covers the clock time that passes between the tap and this read.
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
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // `other` is whichever of the first two phrases is not the current one, so the switch
        // during recording always changes the phrase.
        String first = prefs().rahiqPhrase(), other = DhikrPhrases.ALL[1].id.equals(first) ? DhikrPhrases.ALL[0].id : DhikrPhrases.ALL[1].id;
        tap("سجّل بصوتك");
        Field target = RahiqScreen.class.getDeclaredField("recordingTarget"); target.setAccessible(true);
        Files.write(((File) target.get(screen())).toPath(), new byte[4096]); // what the microphone took
        // The phrase changes while recording is still running. The saved take must still belong to
        // the phrase that was current when recording started.
        tap(DhikrPhrases.byId(other).arabic);
        tap("أوقف التسجيل");
        assertNotNull("the take belongs to the phrase it was recorded for", prefs().customVoice(first));
        assertNull(prefs().customVoice(other));

        tap("إيقاف");
        assertFalse(prefs().rahiqEnabled());
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(0L, prefs().rahiqNextAt());
    }
}
