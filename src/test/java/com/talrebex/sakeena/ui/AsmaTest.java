/*
 * Opens the names page from More and checks the library holds 99 names. Tapping a name must show
 * the meaning stored at index 1, and back returns to the grid.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.AsmaLibrary;

import org.junit.Test;

/** J20: the grid of the 99 names, one opened for its meaning. */
public class AsmaTest extends AppCase {
    @Test public void gridAndMeaning() {
        more("أسماء الله الحسنى");
        assertEquals(99, AsmaLibrary.names(app()).size());
        assertNotNull(findPart("99 اسمًا"));
        assertNotNull(find("الصبور"));
        tap("الرحمن");
        assertNotNull(find(AsmaLibrary.names(app()).get(1).meaning));
        tap("رجوع");
        assertNotNull(find("الصبور"));
    }
}
