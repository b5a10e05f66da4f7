/*
 * Reads the bundled Quran text from app assets once, parses its JSON into Surah records, and
 * caches the list for the rest of the process. surahs() does the parse and records a verse total
 * and a user-visible error note. surah() looks up one record by its 1-based number and falls back
 * when the number is out of range. arabicNum turns an int into Arabic-Indic digits for display.
 */
package com.talrebex.sakeena.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Surah text records, loaded from assets/content/quran.json */
public class QuranLibrary {

    /**
     * One surah with its number, its name and its ayah texts in file order.
     */
    public static class Surah {
        public final int n;
        public final String name;
        public final String[] ayahs;
        Surah(int n, String name, String[] ayahs) { this.n = n; this.name = name; this.ayahs = ayahs; }
    }

    /**
     * Set once by surahs() and returned unchanged from then on.
     */
    private static List<Surah> sCache;
    /**
     * Holds the verse total from the last parse that reached the end of the surah loop, and stays
     * 0 otherwise.
     */
    public static int loadedVerses = 0;
    /** null on a clean load; otherwise a user-visible failure note */
    public static String loadError = null;

    /**
     * Synchronized so concurrent first calls parse the asset only once.
     */
    public static synchronized List<Surah> surahs(Context c) {
        if (sCache != null) return sCache;
        List<Surah> out = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(read(c, "content/quran.json"));
            JSONArray arr = root.getJSONArray("surahs");
            int total = 0;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject s = arr.getJSONObject(i);
                JSONArray ja = s.getJSONArray("ayahs");
                String[] ayahs = new String[ja.length()];
                for (int j = 0; j < ja.length(); j++) ayahs[j] = ja.getString(j);
                total += ayahs.length;
                out.add(new Surah(s.getInt("n"), s.getString("name"), ayahs));
            }
            loadedVerses = total;
            // the full text has 114 surahs and 6236 verses
            if (out.size() != 114 || total != 6236) {
                // A count mismatch still keeps the parsed surahs, so the text stays usable while
                // the note is shown.
                loadError = "تحقق النص: " + out.size() + " سورة، " + total + " آية";
            }
        } catch (Exception e) {
            // On any failure the list holds whatever surahs were parsed before the error, possibly
            // none.
            loadError = "تعذّر تحميل نص القرآن: " + e.getClass().getSimpleName();
        }
        // A failed or partial result is cached too, so later calls never retry the load.
        sCache = out;
        return sCache;
    }

    public static Surah surah(Context c, int n) {
        List<Surah> all = surahs(c);
        // Numbers outside 1 to the list size return the first surah, or null when nothing loaded;
        // in range, e.g. n = 2 returns index 1.
        if (n < 1 || n > all.size()) return all.isEmpty() ? null : all.get(0);
        return all.get(n - 1);
    }

    private static String read(Context c, String path) throws Exception {
        InputStream is = c.getAssets().open(path);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
        is.close();
        return new String(bos.toByteArray(), "UTF-8");
    }

    /** Arabic-Indic digits */
    public static String arabicNum(int n) {
        String d = String.valueOf(n);
        StringBuilder sb = new StringBuilder();
        // Each ASCII digit is offset from the Arabic-Indic zero, e.g. 12 becomes two characters at
        // offsets 1 and 2.
        for (char ch : d.toCharArray()) sb.append((char) ('٠' + (ch - '0')));
        return sb.toString();
    }
}
