/*
 * Three taps on the ring count the default phrase, and switching phrase starts that phrase's own
 * count at zero. Two more taps bring the day's total to five. Reset clears only the current
 * phrase, so the total drops to the other phrase's three, and the target choice is stored as 99.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.DhikrPhrases;

import org.junit.Test;

/** J17: a per-phrase daily count toward a target, another phrase, reset, today's total. */
public class TasbeehTest extends AppCase {
    private void count(int n) { for (int i = 0; i < n; i++) tap(first(screen(), Ring.class)); }

    @Test public void countsPerPhraseResetsAndTotals() {
        more("المسبحة");
        count(3);
        assertEquals("3", text(first(screen(), Ring.class)));
        assertEquals(3, prefs().tasbeehCount(DhikrPhrases.byId("subhanallah").arabic));
        tap(DhikrPhrases.byId("alhamdulillah").arabic);
        assertEquals("its own count", "0", text(first(screen(), Ring.class)));
        count(2);
        assertNotNull(find("مجموع اليوم: 5"));
        tap("إعادة");
        assertEquals("0", text(first(screen(), Ring.class)));
        assertNotNull(find("مجموع اليوم: 3"));
        choose("٩٩");
        assertEquals(99, prefs().tasbeehTarget());
    }
}
