/*
 * Reads JSON assets whose items array holds entries with category, title, reference, body and
 * lesson, keeping one parsed list per asset path in a static map. categories() and byCategory()
 * both derive from load(), so only the first call per path touches the asset.
 */
package com.talrebex.sakeena.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deterministic loader for the content library (JSON assets), cached per asset path.
 */
public class ContentLibrary {

    public static class Entry {
        public final String cat, title, ref, body, lesson;
        Entry(String cat, String title, String ref, String body, String lesson) {
            this.cat = cat; this.title = title; this.ref = ref; this.body = body; this.lesson = lesson;
        }
    }

    private static final Map<String, List<Entry>> CACHE = new HashMap<>();

    public static List<Entry> load(Context c, String asset) {
        // A path whose parse failed is cached too, as an empty or partial list, and returned on
        // every later call.
        if (CACHE.containsKey(asset)) return CACHE.get(asset);
        List<Entry> out = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(read(c, asset));
            JSONArray a = root.getJSONArray("items");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                // title is required. A missing title aborts the loop, keeping only the earlier
                // entries.
                out.add(new Entry(o.optString("cat", ""), o.getString("title"),
                        o.optString("ref", ""), o.optString("body", ""),
                        o.optString("lesson", "")));
            }
        } catch (Exception e) { }
        CACHE.put(asset, out);
        return out;
    }

    /**
     * Returns the distinct category values in order of first appearance. Entries without a cat
     * contribute the empty string as a category.
     */
    public static List<String> categories(Context c, String asset) {
        List<String> out = new ArrayList<>();
        for (Entry e : load(c, asset)) if (!out.contains(e.cat)) out.add(e.cat);
        return out;
    }

    public static List<Entry> byCategory(Context c, String asset, String cat) {
        List<Entry> out = new ArrayList<>();
        // A null cat returns every entry, copied into a new list.
        for (Entry e : load(c, asset)) if (cat == null || e.cat.equals(cat)) out.add(e);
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
