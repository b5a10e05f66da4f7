/*
 * Loads the numbered list of names and the accompanying note from a JSON asset once, caching both
 * in static fields. A parse error leaves the entries read so far.
 */
package com.talrebex.sakeena.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Names of Allah (al-Husna), loaded from assets/content/asma.json. */
public class AsmaLibrary {

    /**
     * n is taken from the JSON as given, not from the list position. meaning defaults to an empty
     * string.
     */
    public static class Name {
        public final int n; public final String name, meaning;
        Name(int n, String name, String meaning) { this.n = n; this.name = name; this.meaning = meaning; }
    }

    private static List<Name> sCache;
    /**
     * Filled as a side effect of the first names() call, so it stays empty until then.
     */
    public static String sNote = "";

    public static synchronized List<Name> names(Context c) {
        if (sCache != null) return sCache;
        List<Name> out = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(read(c, "content/asma.json"));
            sNote = root.optString("note", "");
            JSONArray a = root.getJSONArray("names");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                out.add(new Name(o.getInt("n"), o.getString("name"), o.optString("meaning", "")));
            }
        } catch (Exception e) { }
        // The result is cached even when empty, so a failed read is never retried in this process.
        sCache = out;
        return out;
    }

    private static String read(Context c, String path) throws Exception {
        InputStream in = c.getAssets().open(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192]; int r;
        while ((r = in.read(b)) > 0) out.write(b, 0, r);
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }
}
