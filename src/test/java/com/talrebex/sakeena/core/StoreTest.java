/*
 * Exercises Prefs and its neighbours against Robolectric's storage: per-day counters, bookmark and
 * hifz sets, a JSON export read back by import, translation lookup and the next-prayer rollover.
 * restoreAll plants stale day stamps under the raw keys, which is how a count from an earlier day
 * is set up.
 */
package com.talrebex.sakeena.core;

import static org.junit.Assert.*;

import android.net.Uri;

import com.talrebex.sakeena.ui.AppCase;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Stored state: daily counters, lists, backup round trip, language fallback, the next prayer. */
public class StoreTest extends AppCase {
    /**
     * A counter reads as 0 when its stored day differs from the day given or today, and the next
     * bump starts it again at 1; tasbeeh keys carry the phrase's hashCode.
     */
    @Test public void dailyCountersRestartOnANewDay() {
        Prefs p = prefs();
        p.bumpRahiqCount("2026-01-01");
        p.bumpRahiqCount("2026-01-01");
        assertEquals(2, p.rahiqCount());
        p.bumpRahiqCount("2026-01-02");
        assertEquals(1, p.rahiqCount());

        Map<String, Object> yesterday = new HashMap<>();
        yesterday.put("adhkar_day", "2000-01-01"); yesterday.put("adhkar_n", 5);
        yesterday.put("ts_day_" + "x".hashCode(), "2000-01-01"); yesterday.put("ts_" + "x".hashCode(), 9);
        yesterday.put("hz_day", "2000-01-01"); yesterday.put("hz_n", 4);
        p.restoreAll(yesterday);
        assertEquals(0, p.adhkarDoneCount());
        assertEquals(0, p.tasbeehCount("x"));
        assertEquals(0, p.hifzSessions());
        p.bumpAdhkarDone(); p.bumpTasbeeh("x"); p.bumpHifzSession();
        assertEquals(1, p.adhkarDoneCount());
        assertEquals(1, p.tasbeehCount("x"));
        assertEquals(1, p.hifzSessions());
        Map<String, Object> stamps = new HashMap<>();
        // Only the day stamps go back; bumping another phrase afterwards must not revive the count
        // stored for "x".
        for (String k : p.dumpAll().keySet()) if (k.startsWith("ts_day")) stamps.put(k, "2000-01-01");
        p.restoreAll(stamps);
        p.bumpTasbeeh("y");
        assertEquals("a phrase counted only on an earlier day", 0, p.tasbeehCount("x"));
    }

    @Test public void bookmarksAndHifzLists() {
        Prefs p = prefs();
        assertFalse(p.isBookmarked("2:1"));
        p.toggleBookmark("2:1"); p.toggleBookmark("18:1");
        assertTrue(p.isBookmarked("2:1") && p.isBookmarked("18:1"));
        p.toggleBookmark("2:1");
        assertFalse(p.isBookmarked("2:1"));
        // "8:1" is a substring of "18:1", so this catches a contains-style lookup.
        assertFalse("no partial match", p.isBookmarked("8:1"));
        p.setHifzDone("2:1-7", "new", true); p.setHifzDone("2:1-7", "self", true);
        p.setHifzDone("2:1-7", "new", false);
        assertFalse(p.hasHifz("2:1-7", "new"));
        assertTrue(p.hasHifz("2:1-7", "self"));
        assertFalse(p.hasHifz("3:1-7", "self"));
    }

    @Test public void exportReadsBackThroughImport() throws Exception {
        Prefs p = prefs();
        p.setPrayed("2026-01-01", 0, true);
        p.setLocation(21.4225, 39.8262, "مكة المكرمة", "Asia/Riyadh", false);
        p.setRahiqNextAt(123456789L); p.setOnboarded(true); p.setMethod(3);
        p.setHifzDone("1:1-7", "new", true);
        String json = Backup.exportJson(app());
        File f = new File(app().getCacheDir(), "b.json");
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Snapshot before changing values; import returns the number of keys it restored, expected
        // to equal this snapshot's size.
        Map<String, ?> before = new HashMap<>(p.dumpAll());
        p.setPrayed("2026-01-01", 0, false); p.setMethod(0); p.setOnboarded(false);
        p.setLocation(30.0444, 31.2357, "القاهرة", "Africa/Cairo", false);
        assertEquals(before.size(), Backup.importFrom(app(), Uri.fromFile(f)));
        assertTrue("a one-mark log comes back as a set", p.prayed("2026-01-01", 0));
        assertEquals(3, p.method());
        assertTrue(p.onboarded());
        assertEquals("مكة المكرمة", p.cityName());
        assertEquals("the coordinates come back with the city", 21.4225, p.lat(), 1e-4);
        assertEquals(Set.of("2026-01-01:0"), p.dumpAll().get("log"));
    }

    @Test public void langFallsBackToTheArabic() {
        assertEquals("الإعدادات", Lang.t(app(), "الإعدادات"));
        prefs().setLang(1);
        assertEquals("Settings", Lang.t(app(), "الإعدادات"));
        assertEquals("نص بلا ترجمة", Lang.t(app(), "نص بلا ترجمة"));
        // Any language index other than 1 gives the Arabic text back unchanged.
        prefs().setLang(7);
        assertEquals("only 1 means English", "الإعدادات", Lang.t(app(), "الإعدادات"));
    }

    /** A place where it is now 23:00 to 00:00 by its clock, on the equator so Isha is long past. */
    @Test public void nextPrayerRollsOverToTomorrowsFajr() {
        int utcHour = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // k is the whole-hour UTC offset at which it is now 23:xx, kept within −11..12. For
        // example, UTC hour 20 gives k = 3, and UTC hour 5 gives 18, which becomes −6.
        int k = (23 - utcHour + 24) % 24;
        if (k > 12) k -= 24;
        // Etc/GMT names carry the reversed sign, so offset +3 is "Etc/GMT-3"; longitude 15·k keeps
        // solar noon near local noon in that zone.
        String tz = k == 0 ? "Etc/GMT" : "Etc/GMT" + (k > 0 ? "-" + k : "+" + (-k));
        prefs().setLocation(0, 15 * k, "x", tz, false);
        assertEquals(-1, Now.next(Now.todayMillis(prefs())));
        assertEquals(Now.tomorrowMillis(prefs())[PrayerCalc.FAJR], Now.nextMillis(prefs()));
        assertTrue(Now.nextMillis(prefs()) > System.currentTimeMillis());
        assertEquals(PrayerCalc.FAJR, Now.nextIndexForDisplay(prefs()));
    }
}
