package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import com.talrebex.sakeena.core.QuranLibrary;

import org.junit.Test;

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
}
