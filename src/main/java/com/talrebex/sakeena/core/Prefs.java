/*
 * Keeps persisted settings and small per-day state in one private SharedPreferences file, behind a
 * process-wide singleton obtained through get(Context). Each getter supplies its own default when
 * its key is absent. Each setter writes through an editor with apply(), so later reads see the
 * value at once while the disk write runs in the background. Daily counters store a date stamp
 * next to the count and read as zero once the stamp no longer matches. Set-like data is kept
 * either as a string set (the prayer log) or as comma-joined strings (bookmarks, hifz marks), and
 * dumpAll and restoreAll move every key in bulk.
 */
package com.talrebex.sakeena.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Small typed wrapper around SharedPreferences. */
public class Prefs {

    /**
     * Created lazily by get() and then shared by every caller for the life of the process.
     */
    private static Prefs sInstance;
    private final SharedPreferences sp;

    /**
     * Synchronized so two threads racing on first use cannot build two instances over the same
     * file.
     */
    public static synchronized Prefs get(Context c) {
        // The application context is kept instead of the caller's, so the singleton never pins an
        // Activity in memory.
        if (sInstance == null) sInstance = new Prefs(c.getApplicationContext());
        return sInstance;
    }

    private Prefs(Context c) {
        // Every key below lives in this single file, opened once; MODE_PRIVATE keeps it readable
        // only by this app.
        sp = c.getSharedPreferences("athar", Context.MODE_PRIVATE);
    }

    // ---- Location ----
    public double lat() { return sp.getFloat("lat", 30.0444f); }
    /**
     * Both coordinates are stored as float, so setLocation narrows the double it receives and the
     * getters return that float widened back to double, with reduced precision.
     */
    public double lng() { return sp.getFloat("lng", 31.2357f); }
    public String cityName() { return sp.getString("city", "القاهرة"); }
    /**
     * Falls back to the device's current default zone id when no zone was ever saved.
     */
    public String tzId() { return sp.getString("tz", TimeZone.getDefault().getID()); }
    public boolean useGps() { return sp.getBoolean("gps", false); }
    /**
     * All five location fields go into one editor and one apply(), so readers never see a new
     * latitude paired with an old city or zone.
     */
    public void setLocation(double lat, double lng, String city, String tz, boolean gps) {
        sp.edit().putFloat("lat", (float) lat).putFloat("lng", (float) lng)
                .putString("city", city).putString("tz", tz).putBoolean("gps", gps).apply();
    }

    // ---- Calculation ----
    public int method() { return sp.getInt("method", 4); }
    public void setMethod(int m) { sp.edit().putInt("method", m).apply(); }
    public int asr() { return sp.getInt("asr", 0); }
    public void setAsr(int v) { sp.edit().putInt("asr", v).apply(); }
    public int highLats() { return sp.getInt("highlats", 0); }
    public void setHighLats(int v) { sp.edit().putInt("highlats", v).apply(); }
    /**
     * The key is built by appending the index, e.g. prayer 2 reads "adj2"; any int is accepted and
     * unset prayers read 0.
     */
    public int adjust(int prayer) { return sp.getInt("adj" + prayer, 0); }
    public void setAdjust(int prayer, int minutes) { sp.edit().putInt("adj" + prayer, minutes).apply(); }

    // ---- Adhan per prayer ----
    public int adhanMode(int prayer) { return sp.getInt("am" + prayer, 1); }
    /**
     * Same per-index key scheme as the adjustments, under the "am" prefix; an unset prayer reads
     * mode 1.
     */
    public void setAdhanMode(int prayer, int mode) { sp.edit().putInt("am" + prayer, mode).apply(); }
    public int reciter() { return sp.getInt("reciter", 0); }
    public void setReciter(int r) { sp.edit().putInt("reciter", r).apply(); }

    // ---- Reminders ----
    public int preReminder() { return sp.getInt("prerem", 0); }
    public void setPreReminder(int minutes) { sp.edit().putInt("prerem", minutes).apply(); }
    public boolean doneReminder() { return sp.getBoolean("donerem", false); }
    public void setDoneReminder(boolean on) { sp.edit().putBoolean("donerem", on).apply(); }
    /** key of the last adhān that was played */
    public String lastAdhanKey() { return sp.getString("lastadhan", ""); }
    /**
     * An empty string is returned until the first key is stored.
     */
    public void setLastAdhanKey(String k) { sp.edit().putString("lastadhan", k).apply(); }

    // ---- Rahiq ----
    public boolean rahiqEnabled() { return sp.getBoolean("rq_on", false); }
    public void setRahiqEnabled(boolean on) { sp.edit().putBoolean("rq_on", on).apply(); }
    public String rahiqPhrase() { return sp.getString("rq_phrase", "salawat_ibrahimiya"); }
    public void setRahiqPhrase(String p) { sp.edit().putString("rq_phrase", p).apply(); }
    public int rahiqInterval() { return sp.getInt("rq_int", 15); }
    public void setRahiqInterval(int m) { sp.edit().putInt("rq_int", m).apply(); }
    public int rahiqQuietStart() { return sp.getInt("rq_qs", 23); }
    public void setRahiqQuietStart(int h) { sp.edit().putInt("rq_qs", h).apply(); }
    public int rahiqQuietEnd() { return sp.getInt("rq_qe", 6); }
    public void setRahiqQuietEnd(int h) { sp.edit().putInt("rq_qe", h).apply(); }
    public boolean rahiqQuietEnabled() { return sp.getBoolean("rq_qon", true); }
    public void setRahiqQuietEnabled(boolean on) { sp.edit().putBoolean("rq_qon", on).apply(); }
    public int rahiqDailyLimit() { return sp.getInt("rq_limit", 0); }
    public void setRahiqDailyLimit(int n) { sp.edit().putInt("rq_limit", n).apply(); }
    public int rahiqPolicy() { return sp.getInt("rq_policy", 1); }
    public void setRahiqPolicy(int p) { sp.edit().putInt("rq_policy", p).apply(); }
    public String rahiqCountDate() { return sp.getString("rq_cdate", ""); }
    public int rahiqCount() { return sp.getInt("rq_count", 0); }
    /** increments the counter for the given date, restarting it when the date changes */
    public void bumpRahiqCount(String date) {
        // Keeps counting while the stored date equals the argument and restarts otherwise: stored
        // date D with count 3 becomes 4 for date D, and 1 for any other date.
        int c = rahiqCountDate().equals(date) ? rahiqCount() : 0;
        // Date and count go out in one edit so the pair always stays consistent.
        sp.edit().putString("rq_cdate", date).putInt("rq_count", c + 1).apply();
    }
    /** when the next Rahiq reminder is due */
    public long rahiqNextAt() { return sp.getLong("rq_next", 0L); }
    /**
     * Reads 0 until a time has been stored.
     */
    public void setRahiqNextAt(long at) { sp.edit().putLong("rq_next", at).apply(); }
    /** per-phrase custom voice, null when none is set */
    public String customVoice(String phrase) { return sp.getString("rq_voice_" + phrase, null); }
    /**
     * Passing null for voice removes the key, which is how customVoice goes back to returning
     * null.
     */
    public void setCustomVoice(String phrase, String voice) { sp.edit().putString("rq_voice_" + phrase, voice).apply(); }

    // ---- App ----
    public boolean onboarded() { return sp.getBoolean("onboarded", false); }
    public void setOnboarded(boolean v) { sp.edit().putBoolean("onboarded", v).apply(); }
    public int theme() { return sp.getInt("theme", 0); }
    public void setTheme(int t) { sp.edit().putInt("theme", t).apply(); }
    public int lastTab() { return sp.getInt("tab", 0); }
    public void setLastTab(int t) { sp.edit().putInt("tab", t).apply(); }

    // ---- Prayer tracker — a set of "YYYY-MM-DD:idx" marks ----
    public boolean trackerEnabled() { return sp.getBoolean("trk", true); }
    public void setTrackerEnabled(boolean v) { sp.edit().putBoolean("trk", v).apply(); }

    /**
     * Returns a copy, because the set handed out by getStringSet must not be modified in place;
     * setPrayed edits the copy and writes it back whole.
     */
    private java.util.Set<String> log() {
        return new java.util.HashSet<>(sp.getStringSet("log", new java.util.HashSet<String>()));
    }
    /**
     * Marks are stored as "day:index", e.g. day D with index 3 is "D:3", so the lookup must use
     * exactly the string format the marks were written with.
     */
    public boolean prayed(String day, int idx) { return log().contains(day + ":" + idx); }
    /**
     * Read-modify-write of the whole set; adding an existing mark or removing a missing one leaves
     * the set unchanged but still rewrites it.
     */
    public void setPrayed(String day, int idx, boolean on) {
        java.util.Set<String> s = log();
        String key = day + ":" + idx;
        if (on) s.add(key); else s.remove(key);
        sp.edit().putStringSet("log", s).apply();
    }
    /**
     * Counts the five prayers' indices 0, 2, 3, 4 and 5 (1 is sunrise), so the result lies between
     * 0 and 5.
     */
    public int countDay(String day) {
        int n = 0;
        for (int i = 0; i < 6; i++) if (i != PrayerCalc.SUNRISE && prayed(day, i)) n++;
        return n;
    }
    /**
     * Starts from the parsed start day and formats each following calendar day the same way marks
     * are keyed; days of 0 or less returns 0, and a bad start string begins from the current
     * moment.
     */
    public int countRange(String start, int days) {
        Calendar c = dayCal(start);
        int n = 0;
        for (int i = 0; i < days; i++) { n += countDay(fmt(c)); c.add(Calendar.DATE, 1); }
        return n;
    }
    /** parses "YYYY-MM-DD" to local midnight; falls back to now on bad input */
    public static Calendar dayCal(String day) {
        // Any parse failure, such as too few parts or non-numeric text, falls through to the catch
        // and returns the current moment instead of midnight.
        try {
            String[] p = day.split("-");
            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, hence the minus one; with the default lenient
            // calendar an out-of-range field such as month 13 rolls into the next year instead of
            // failing.
            c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]), 0, 0, 0);
            // set() leaves milliseconds untouched, so they are cleared to land exactly on
            // midnight.
            c.set(Calendar.MILLISECOND, 0);
            return c;
        } catch (Exception e) { return Calendar.getInstance(); }
    }
    /**
     * Locale.US forces ASCII digits, so these strings always match the keys written earlier and
     * parse back through dayCal.
     */
    public static String fmt(Calendar c) {
        return String.format(Locale.US, "%04d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Uses the device's default time zone, not the stored tzId.
     */
    public static String today() { return fmt(Calendar.getInstance()); }

    // ---- Adhkār ----
    public String sessionState() { return sp.getString("sess", ""); }
    public void setSessionState(String key) { sp.edit().putString("sess", key).apply(); }
    public String lastCategory() { return sp.getString("lastcat", "morning"); }
    public void setLastCategory(String slug) { sp.edit().putString("lastcat", slug).apply(); }
    /**
     * The count is reset lazily: nothing clears it at midnight, it simply reads 0 once the stored
     * day differs from today.
     */
    public int adhkarDoneCount() { return sp.getString("adhkar_day", "").equals(today()) ? sp.getInt("adhkar_n", 0) : 0; }
    public void bumpAdhkarDone() {
        // Reading the old count and stamping today happen in one step, so the first bump of a new
        // day writes 1.
        int n = sp.getString("adhkar_day", "").equals(today()) ? sp.getInt("adhkar_n", 0) : 0;
        sp.edit().putString("adhkar_day", today()).putInt("adhkar_n", n + 1).apply();
    }

    // ---- Reading position / bookmarks ----
    public String quranPos() { return sp.getString("q_pos", "1:1"); }
    /**
     * Stored as "surah:ayah"; the getter returns "1:1" until the first save.
     */
    public void setQuranPos(int surah, int ayah) { sp.edit().putString("q_pos", surah + ":" + ayah).apply(); }
    public String quranBookmarks() { return sp.getString("q_bm", ""); }
    /**
     * Toggles membership in a comma-joined list; rebuilding through a HashSet drops duplicates,
     * and the rewritten order follows the set's iteration order, not insertion order.
     */
    public void toggleBookmark(String ref) {
        java.util.Set<String> s = new java.util.HashSet<>();
        // The empty check is needed because splitting "" yields one empty element, which would
        // otherwise enter the set.
        for (String x : quranBookmarks().isEmpty() ? new String[0] : quranBookmarks().split(",")) s.add(x);
        if (s.contains(ref)) s.remove(ref); else s.add(ref);
        StringBuilder b = new StringBuilder();
        for (String x : s) { if (b.length() > 0) b.append(","); b.append(x); }
        sp.edit().putString("q_bm", b.toString()).apply();
    }
    /**
     * Exact string match against each comma-separated entry; an empty list is ruled out first.
     */
    public boolean isBookmarked(String ref) {
        if (quranBookmarks().isEmpty()) return false;
        for (String x : quranBookmarks().split(",")) if (x.equals(ref)) return true;
        return false;
    }

    // ---- Tasbeeh counters ----
    public String tasbeehPhrase() {
        // This default phrase is also the first entry in tasbeehTotalToday's list.
        return sp.getString("ts_phrase",
                "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u064e\u0651\u0647");
    }
    public void setTasbeehPhrase(String p) { sp.edit().putString("ts_phrase", p).apply(); }
    public int tasbeehTarget() { return sp.getInt("ts_target", 33); }
    public void setTasbeehTarget(int v) { sp.edit().putInt("ts_target", v).apply(); }
    /**
     * Each phrase's count and its day stamp sit under keys derived from the phrase's hashCode; a
     * count reads 0 whenever its own stamp is not today.
     */
    public int tasbeehCount(String phrase) {
        return sp.getString("ts_day_" + phrase.hashCode(), "").equals(today())
                ? sp.getInt("ts_" + phrase.hashCode(), 0) : 0;
    }
    public void bumpTasbeeh(String phrase) {
        int n = tasbeehCount(phrase);
        // Stamps today on every bump, so the first bump of a new day reads 0 and stores 1.
        sp.edit().putString("ts_day_" + phrase.hashCode(), today()).putInt("ts_" + phrase.hashCode(), n + 1).apply();
    }
    public void resetTasbeeh(String phrase) {
        // Only the phrase's count is zeroed; its day stamp is left as it was.
        sp.edit().putInt("ts_" + phrase.hashCode(), 0).apply();
    }
    /** The five phrases of the tasbeeh counter. */
    public static final String[] TASBEEH_PHRASES = {"\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u064e\u0651\u0647",
                "\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u064e\u0651\u0647",
                "\u0644\u064e\u0627 \u0625\u0650\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u064e\u0651\u0627 \u0627\u0644\u0644\u064e\u0651\u0647",
                "\u0627\u0644\u0644\u064e\u0651\u0647\u064f \u0623\u064e\u0643\u0652\u0628\u064e\u0631",
                "\u0623\u064e\u0633\u0652\u062a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0644\u064e\u0651\u0647"};
    public int tasbeehTotalToday() {
        // Sums only these five fixed phrases; counts stored for any other phrase are not included
        // in the total.
        int t = 0;
        for (String p : TASBEEH_PHRASES) t += tasbeehCount(p);
        return t;
    }

    // ---- Hijri offset ----
    public int hijriAdjust() { return sp.getInt("hijri_adj", 0); }
    public void setHijriAdjust(int v) { sp.edit().putInt("hijri_adj", v).apply(); }

    // ---- Hifz ----
    public int hifzSurah() { return sp.getInt("hz_s", 1); }
    public void setHifzSurah(int s) { sp.edit().putInt("hz_s", s).apply(); }
    public int hifzFrom() { return sp.getInt("hz_f", 1); }
    public int hifzTo() { return sp.getInt("hz_t", 7); }
    /**
     * Both ends are written in one edit, and nothing here checks that f is not greater than t.
     */
    public void setHifzRange(int f, int t) { sp.edit().putInt("hz_f", f).putInt("hz_t", t).apply(); }
    /**
     * Each surah has its own comma-joined list of finished ayah keys, empty until the first mark.
     */
    public String hifzDone(String surahKey) { return sp.getString("hz_d_" + surahKey, ""); }
    /**
     * Same rebuild pattern as toggleBookmark, but on picks add or remove explicitly instead of
     * flipping the current state.
     */
    public void setHifzDone(String surahKey, String ayahKey, boolean on) {
        java.util.Set<String> s = new java.util.HashSet<>();
        for (String x : hifzDone(surahKey).isEmpty() ? new String[0] : hifzDone(surahKey).split(",")) s.add(x);
        if (on) s.add(ayahKey); else s.remove(ayahKey);
        StringBuilder b = new StringBuilder();
        for (String x : s) { if (b.length() > 0) b.append(","); b.append(x); }
        sp.edit().putString("hz_d_" + surahKey, b.toString()).apply();
    }
    public boolean hasHifz(String surahKey, String ayahKey) {
        // Splits the stored list and compares each entry exactly against ayahKey.
        for (String x : hifzDone(surahKey).split(",")) if (x.equals(ayahKey)) return true;
        return false;
    }
    public int hifzSessions() { return sp.getString("hz_day", "").equals(today()) ? sp.getInt("hz_n", 0) : 0; }
    /**
     * Same lazy daily reset as the adhkār counter, under its own date key.
     */
    public void bumpHifzSession() {
        int n = sp.getString("hz_day", "").equals(today()) ? sp.getInt("hz_n", 0) : 0;
        sp.edit().putString("hz_day", today()).putInt("hz_n", n + 1).apply();
    }

    // ---- PIN ----
    public int pinHash() { return sp.getInt("pin", 0); }
    public void setPinHash(int h) { sp.edit().putInt("pin", h).apply(); }

    // ---- Backup ----
    public Map<String, ?> dumpAll() { return sp.getAll(); }
    /**
     * Merges instead of replacing: keys missing from the map keep their current values, and values
     * of unsupported types, including null, are skipped.
     */
    public void restoreAll(Map<String, Object> all) {
        SharedPreferences.Editor e = sp.edit();
        for (Map.Entry<String, Object> en : all.entrySet()) {
            Object v = en.getValue();
            if (v instanceof String) e.putString(en.getKey(), (String) v);
            else if (v instanceof Integer) e.putInt(en.getKey(), (Integer) v);
            else if (v instanceof Boolean) e.putBoolean(en.getKey(), (Boolean) v);
            else if (v instanceof Float) e.putFloat(en.getKey(), (Float) v);
            else if (v instanceof Long) e.putLong(en.getKey(), (Long) v);
            else if (v instanceof java.util.Set) {
                java.util.Set<String> set = new java.util.HashSet<>();
                // Only String elements are copied; anything else in a restored set is dropped.
                for (Object o : (java.util.Set<?>) v) if (o instanceof String) set.add((String) o);
                e.putStringSet(en.getKey(), set);
            }
        }
        // The whole restore is committed by one apply().
        e.apply();
    }

    // ---- Unlock hook ----
    private Runnable unlockHook;
    /**
     * Held only in memory, never persisted, so it lasts only as long as this process.
     */
    public void setUnlockHook(Runnable r) { unlockHook = r; }
    public void fireUnlock() {
        // Copying the field first means a hook cleared by another thread between the check and the
        // call cannot cause a null dereference.
        Runnable r = unlockHook;
        if (r != null) r.run();
    }

    // ---- Language ----
    public int lang() { return sp.getInt("lang", 0); }
    public void setLang(int v) { sp.edit().putInt("lang", v).apply(); }
}
