/*
 * Configures LibraryScreen with the academy lessons asset, an Arabic title and a subtitle; all
 * behaviour lives in the superclass.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;

/** The Academy: short lessons on worship, creed and manners. */
class AcademyScreen extends LibraryScreen {
    AcademyScreen(Activity a) {
        super(a, "content/academy.json", "الأكاديمية",
                "دروس قصيرة في العبادات والعقيدة والأخلاق، مع مصدر لكل درس.");
    }
}
