/*
 * Sets a four-digit PIN through the settings dialog and checks that it is stored as the string's
 * `hashCode`. It then restarts: a locked start shows no screen, a wrong PIN stays locked and
 * resets the dots, and the right PIN opens the More screen. Removing the lock afterwards sets the
 * stored hash back to 0.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J3: a PIN set in Settings locks the next start until it is typed; it can be removed. */
public class LockTest extends AppCase {
    @Test public void pinLocksNextStart() {
        more("الإعدادات");
        tap("تعيين رقم سري");
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        first(d.getWindow().getDecorView(), EditText.class).setText("1234");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1234".hashCode(), prefs().pinHash());
        assertNotNull(find("قفل التطبيق مفعّل (٤ أرقام)"));

        start();
        assertNull("locked", screen());
        for (String k : new String[]{"١", "٢", "٣", "٥"}) tap(find(k));
        assertNull("wrong PIN stays locked", screen());
        assertNotNull("and clears", find("○ ○ ○ ○ "));
        for (String k : new String[]{"١", "٢", "٣", "٤"}) tap(find(k));
        assertTrue(screen() instanceof MoreScreen);

        tap("الإعدادات");
        tap("إزالة القفل");
        assertEquals(0, prefs().pinHash());
    }
}
