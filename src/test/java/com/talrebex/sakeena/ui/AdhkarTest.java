/*
 * Runs a morning adhkar session through the UI from tab 3, stepping by auto-advance, taps, pause,
 * previous and next. It checks the saved resume point, the recording on the last item and the
 * completion count. A second test swaps AdhkarLibrary's cached categories by reflection to reach
 * the empty-library note.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrebex.sakeena.core.AdhkarLibrary;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J7: categories, a session item by item with counter, auto-advance, audio, resume, completion. */
public class AdhkarTest extends AppCase {
    @Test public void sessionRunsToCompletion() {
        startOn(3);
        for (AdhkarLibrary.Category c : AdhkarLibrary.categories(app())) assertNotNull(c.title, find(c.title));
        assertEquals(4, AdhkarLibrary.categories(app()).size());
        tap("ابدأ الأذكار");
        assertTrue(screen() instanceof SessionScreen);
        assertNotNull(find("1 من 7"));
        // 46 seconds of looper time lets the first item advance on its own; in the empty case the
        // same span must not count a finished session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertNotNull("auto-advance", find("2 من 7"));
        tap("مرة واحدة");
        assertNotNull("one tap on a single dhikr moves on", find("3 من 7"));
        tap("إيقاف مؤقت");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNotNull("paused", find("3 من 7"));
        tap("السابق");
        assertNotNull(find("2 من 7"));
        tap("التالي");
        tap("إغلاق");
        // The resume point is the category key and a zero-based item index, so closing on item 3
        // of 7 saves 2.
        assertEquals("morning:2", prefs().sessionState());

        tap("ابدأ الأذكار");
        assertNotNull("resumes", find("3 من 7"));
        for (int i = 3; i < 7; i++) tap("التالي");
        assertNotNull(find("7 من 7"));
        assertEquals("the salawat item plays its recording", "adhkar", playing());
        tap("التالي");
        assertNull(playing());
        assertNotNull(find("تمّت الجلسة"));
        assertEquals(1, prefs().adhkarDoneCount());
        assertEquals("", prefs().sessionState());
        tap("رجوع");
        assertEquals("a finished session is not resumed", "", prefs().sessionState());
    }

    @Test public void anEmptyLibraryOrCategoryShowsItsNote() throws Exception {
        // sCache is set first to an empty list and then to one category with an empty third field;
        // the finally block nulls it so the altered list does not outlive this test.
        Field cache = AdhkarLibrary.class.getDeclaredField("sCache"); cache.setAccessible(true);
        Constructor<AdhkarLibrary.Category> make = AdhkarLibrary.Category.class.getDeclaredConstructor(String.class, String.class, String.class);
        make.setAccessible(true);
        startOn(0);
        try {
            for (List<AdhkarLibrary.Category> cats : Arrays.asList(new ArrayList<AdhkarLibrary.Category>(),
                    Collections.singletonList(make.newInstance("morning", "أذكار الصباح", "")))) {
                cache.set(null, cats);
                tap("ابدأ الأذكار");
                assertNotNull(find("لا توجد أذكار محمّلة."));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
                assertEquals("nothing was read", 0, prefs().adhkarDoneCount());
                act.onBackPressed();
            }
        } finally { cache.set(null, null); }
    }
}
