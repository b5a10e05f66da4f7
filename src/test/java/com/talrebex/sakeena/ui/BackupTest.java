/*
 * Checks a full settings round trip. The test stores a known interval, exports it from the
 * settings screen into a captured Downloads stream, and then overwrites the interval. It writes
 * the captured bytes to a cache file and hands that file back as the result of the file-pick
 * request. The import must restore the value, report success in a dialog and leave a prayer alarm
 * scheduled.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** J15: export every setting as JSON to Downloads; import a chosen file (request 77). */
public class BackupTest extends AppCase {
    @Test public void exportThenImport() throws Exception {
        prefs().setRahiqInterval(42);
        more("الإعدادات");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Robolectric's resolver numbers inserted rows from 1.
        shadowOf(act.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), saved);
        tap("تصدير");
        assertEquals("تم التصدير", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
        // The export is checked as plain text, so the spacing in `"rq_int": 42` has to match the
        // writer's formatting.
        assertTrue(saved.toString("UTF-8").contains("\"rq_int\": 42"));

        // Changing the interval before importing is what lets the later equality to 42 show that
        // the import took effect.
        prefs().setRahiqInterval(5);
        File f = new File(app().getCacheDir(), "backup.json");
        Files.write(f.toPath(), saved.toByteArray());
        tap("استعادة");
        ShadowActivity.IntentForResult pickFile = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(77, pickFile.requestCode);
        shadowOf(act).receiveResult(pickFile.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
        assertEquals(42, prefs().rahiqInterval());
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().startsWith("استُعيد "));
        assertTrue("alarms re-armed", prayerAlarm(0, 1) > 0);
    }
}
