package com.talrebex.sakeena.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/** Export/import every preference as a JSON file. */
public class Backup {

    public static String exportJson(Context c) throws Exception {
        JSONObject root = new JSONObject();
        root.put("app", "SAKEENA");
        root.put("version", 1);
        root.put("exported_at", System.currentTimeMillis());
        JSONObject data = new JSONObject();
        for (Map.Entry<String, ?> e : Prefs.get(c).dumpAll().entrySet()) {
            Object v = e.getValue();
            if (v instanceof java.util.Set) {
                StringBuilder sb = new StringBuilder();
                for (Object o : (java.util.Set<?>) v) {
                    if (sb.length() > 0) sb.append("\u0001");
                    sb.append(String.valueOf(o));
                }
                data.put(e.getKey(), sb.toString());
            } else {
                data.put(e.getKey(), v);
            }
        }
        root.put("data", data);
        return root.toString(1);
    }

    /**
     * Writes SAKEENA-backup-<ts>.json to Downloads (API 29+) or to the app's external files dir.
     * Returns the saved path.
     */
    public static String writeToDownloads(Context c, String json) throws Exception {
        String name = "SAKEENA-backup-" + System.currentTimeMillis() + ".json";
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Downloads.DISPLAY_NAME, name);
            cv.put(MediaStore.Downloads.MIME_TYPE, "application/json");
            cv.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            ContentResolver cr = c.getContentResolver();
            Uri uri = cr.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
            if (uri == null) throw new Exception("تعذّر إنشاء الملف");
            try (java.io.OutputStream os = cr.openOutputStream(uri)) { os.write(json.getBytes("UTF-8")); }
            return "Downloads/" + name;
        } else {
            java.io.File f = new java.io.File(c.getExternalFilesDir(null), name);
            try (FileOutputStream fos = new FileOutputStream(f)) { fos.write(json.getBytes("UTF-8")); }
            return f.getAbsolutePath();
        }
    }

    /** Imports a JSON backup chosen by the user. Returns number of keys restored. */
    public static int importFrom(Context c, Uri uri) throws Exception {
        java.io.InputStream in = c.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192]; int r;
        while ((r = in.read(b)) > 0) out.write(b, 0, r);
        in.close();
        JSONObject root = new JSONObject(new String(out.toByteArray(), "UTF-8"));
        JSONObject data = root.getJSONObject("data");
        Map<String, Object> map = new HashMap<>();
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            String k = it.next();
            Object v = data.get(k);
            // preferences written as a marked string become Sets again
            if (v instanceof String && ((String) v).contains("\u0001")) {
                Set<String> set = new HashSet<>();
                for (String part : ((String) v).split("\u0001")) set.add(part);
                map.put(k, set);
            } else if (v instanceof String && "log".equals(k)) {
                // An empty log was written as "", which holds no entry.
                Set<String> set = new HashSet<>();
                for (String part : ((String) v).split("\u0001")) if (!part.isEmpty()) set.add(part);
                map.put(k, set);
            } else if (v instanceof Double) {
                // JSON has no float type: its decimals are the float preferences (the coordinates)
                map.put(k, ((Double) v).floatValue());
            } else {
                map.put(k, v);
            }
        }
        Prefs.get(c).restoreAll(map);
        return map.size();
    }
}
