/*
 * Shows the Hajj and Umrah guide by giving LibraryScreen a bundled JSON content path, a title and
 * a subtitle.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;

/** Hajj & Umrah guide: the rites' steps in order, for learning, not a fatwa. */
class HajjScreen extends LibraryScreen {
    HajjScreen(Activity a) {
        super(a, "content/hajj.json", "الحج والعمرة",
                "خطوات النسك بترتيبها، للتعلم لا للإفتاء.");
    }
}
