/*
 * Parses the adhkar JSON asset once into an ordered list of categories, each holding its items,
 * and keeps that list in a static cache for the life of the process. Every public lookup goes
 * through categories(), so only the first call does the asset read. Later calls just walk the
 * cached list. Parse errors are swallowed, leaving whatever categories were complete.
 */
package com.talrebex.sakeena.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Deterministic accessor — all data lives in assets/content/adhkar.json. */
public class AdhkarLibrary {

    /**
     * One entry. meaning and reference default to empty strings, count defaults to 1, and audio is
     * null when the JSON value is null or absent.
     */
    public static class Item {
        public final String id, text, meaning, reference, audio;
        public final int count;
        Item(String id, String text, String meaning, String ref, int count, String audio) {
            this.id = id; this.text = text; this.meaning = meaning;
            this.reference = ref; this.count = count; this.audio = audio;
        }
    }

    public static class Category {
        public final String id, title, subtitle;
        public final List<Item> items = new ArrayList<>();
        Category(String id, String title, String subtitle) {
            this.id = id; this.title = title; this.subtitle = subtitle;
        }
    }

    /**
     * Set after the first load even when parsing failed, so a broken or partial result is never
     * retried.
     */
    private static List<Category> sCache;

    public static synchronized List<Category> categories(Context c) {
        if (sCache != null) return sCache;
        List<Category> out = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(readAsset(c, "content/adhkar.json"));
            JSONArray cats = root.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject co = cats.getJSONObject(i);
                Category cat = new Category(co.getString("id"), co.getString("title"),
                        co.optString("subtitle", ""));
                JSONArray items = co.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject io = items.getJSONObject(j);
                    // isNull is true both for an explicit JSON null and for a missing key, so
                    // audio ends up null in either case rather than a literal string.
                    cat.items.add(new Item(io.getString("id"), io.getString("text"),
                            io.optString("meaning", ""), io.optString("ref", ""),
                            io.optInt("count", 1),
                            io.isNull("audio") ? null : io.optString("audio", null)));
                }
                // A category is added only after all its items parse. A bad item therefore drops
                // its whole category, while earlier categories stay.
                out.add(cat);
            }
        } catch (Exception e) {
            // Keep whatever was parsed before the failure.
        }
        sCache = out;
        return out;
    }

    /**
     * An unknown id falls back to the first category. null is returned only when nothing loaded.
     */
    public static Category category(Context c, String id) {
        for (Category cat : categories(c)) if (cat.id.equals(id)) return cat;
        return categories(c).isEmpty() ? null : categories(c).get(0);
    }

    /**
     * Searches every category in order and returns the first item with that id, or null.
     */
    public static Item item(Context c, String id) {
        for (Category cat : categories(c))
            for (Item it : cat.items) if (it.id.equals(id)) return it;
        return null;
    }

    public static int totalItems(Context c) {
        int n = 0;
        for (Category cat : categories(c)) n += cat.items.size();
        return n;
    }

    private static String readAsset(Context c, String path) throws Exception {
        InputStream in = c.getAssets().open(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192]; int r;
        while ((r = in.read(b)) > 0) out.write(b, 0, r);
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }
}
