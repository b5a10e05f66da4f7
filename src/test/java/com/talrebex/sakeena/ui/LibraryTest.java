/*
 * Opens each of four content libraries from tab 4 and checks that its asset file yields at least
 * two categories and that every category heading is shown. It then checks that the first entry
 * opens with its body, lesson and reference, and goes back before the next library.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.ContentLibrary;

import org.junit.Test;

/** J21: Stories, Academy, Tajweed, Hajj & Umrah list by category and open an entry. */
public class LibraryTest extends AppCase {
    @Test public void eachLibraryListsAndOpens() {
        String[][] libs = {{"قصص إسلامية", "content/stories.json"}, {"الأكاديمية", "content/academy.json"},
                {"التجويد", "content/tajweed.json"}, {"الحج والعمرة", "content/hajj.json"}};
        startOn(4);
        for (String[] lib : libs) {
            tap(lib[0]);
            assertTrue(lib[0], ContentLibrary.categories(app(), lib[1]).size() >= 2);
            for (String cat : ContentLibrary.categories(app(), lib[1])) assertNotNull(cat, find(cat));
            ContentLibrary.Entry e = ContentLibrary.load(app(), lib[1]).get(0);
            tap(e.title);
            assertNotNull(find(e.body));
            assertNotNull(find("الدرس: " + e.lesson));
            assertNotNull(find(e.ref));
            act.onBackPressed();
        }
    }
}
