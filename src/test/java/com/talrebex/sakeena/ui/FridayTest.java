/*
 * Opens the Friday screen and checks that today's Dhuhr time is shown as the Jumu'ah time and that
 * two taps raise the salawat count to 2. Its button must open the Quran screen on Surat al-Kahf,
 * showing the first verse's text.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;

import org.junit.Test;

import java.util.TimeZone;

/** J23: the Jumu'ah time, the salawat counter, opening the Quran. */
public class FridayTest extends AppCase {
    @Test public void timeCounterAndQuran() {
        more("الجمعة");
        // Index 2 of the day's times is the one the screen labels Dhuhr, formatted in the stored
        // time zone.
        String dhuhr = PrayerCalc.formatMillis(Now.todayMillis(prefs())[2], TimeZone.getTimeZone(prefs().tzId()));
        assertNotNull(findPart(dhuhr + " — وقت الظهر"));
        tap("صلِّ على النبي");
        tap("صلِّ على النبي");
        assertNotNull(find("2"));
        tap("افتح سورة الكهف");
        assertTrue(screen() instanceof QuranScreen);
        assertNotNull(find("سورة الكهف"));
        tap("افتح");
        assertNotNull(findPart("أَنزَلَ عَلَىٰ عَبۡدِهِ"));
    }
}
