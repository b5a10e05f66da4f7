/*
 * Two cases share QuranLibrary's static state. The first checks a full load (114 surahs, 6236
 * verses), opens al-Kahf and bookmarks "18:1". It then moves one surah forward and two back, and
 * expects the index to offer continuing at al-Isra. The second plants an empty cached list and an
 * error message through reflection, and expects both the index and the reader to show that
 * message.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.QuranLibrary;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** J16: the index of 114 surahs, the reader, bookmark, next and previous, continue reading. */
public class QuranTest extends AppCase {
    @Test public void indexReaderBookmarkAndContinue() {
        startOn(2);
        assertNull(QuranLibrary.loadError);
        assertEquals(114, QuranLibrary.surahs(app()).size());
        assertEquals(6236, QuranLibrary.loadedVerses);
        assertNotNull(find("الناس"));
        tap("الكهف");
        assertNotNull(findPart("أَنزَلَ عَلَىٰ عَبۡدِهِ"));
        tap("علامة");
        assertTrue(prefs().isBookmarked("18:1"));
        assertNotNull(find("معلّمة"));
        tap("السورة التالية");
        assertNotNull(find("مريم"));
        tap("السورة السابقة");
        tap("السورة السابقة");
        assertNotNull(find("الإسراء"));
        tap("الفهرس");
        assertNotNull("continue reading", find("سورة الإسراء"));
    }

    @Test public void aFailedLoadStillShowsTheIndex() throws Exception {
        Field cache = QuranLibrary.class.getDeclaredField("sCache"); cache.setAccessible(true);
        cache.set(null, new ArrayList<QuranLibrary.Surah>());
        QuranLibrary.loadError = "تعذّر تحميل نص القرآن: IOException";
        // The `finally` block resets both statics so later tests load the text again instead of
        // seeing the planted failure.
        try {
            startOn(2);
            assertNotNull(find(QuranLibrary.loadError));
            tap("افتح");
            assertNotNull("the reader falls back to the index", find(QuranLibrary.loadError));
        } finally { cache.set(null, null); QuranLibrary.loadError = null; }
    }
}
