/*
 * Holds a fixed in-memory table of cities, each with a display name, country, latitude, longitude
 * and IANA time zone id, and resolves a stored string back to one of them. Lookup is a linear scan
 * over ALL in declaration order. It matches either the full label or the bare name and never
 * returns null.
 */
package com.talrebex.sakeena.core;

/** Offline city catalog with coordinates and time zones. */
public class Cities {

    /**
     * Immutable record. lat and lng are decimal degrees with south and west negative, as in the
     * Jakarta and Casablanca rows.
     */
    public static class City {
        public final String name, country; public final double lat, lng; public final String tz;
        public City(String name, String country, double lat, double lng, String tz) {
            this.name = name; this.country = country; this.lat = lat; this.lng = lng; this.tz = tz;
        }
        /** Display label: "name · country". */
        public String label() {
            // find() compares against this exact string. Changing the separator would stop saved
            // labels from matching by label, leaving only the bare-name match.
            return name + " · " + country;
        }
    }

    /**
     * Order matters: find() returns the first match, and the first element is also the fallback
     * for any unmatched input.
     */
    public static final City[] ALL = {
        // مصر
        new City("القاهرة","مصر",30.0444,31.2357,"Africa/Cairo"),
        new City("الإسكندرية","مصر",31.2001,29.9187,"Africa/Cairo"),
        new City("الجيزة","مصر",30.0131,31.2089,"Africa/Cairo"),
        new City("أسيوط","مصر",27.1809,31.1837,"Africa/Cairo"),
        new City("أسوان","مصر",24.0889,32.8998,"Africa/Cairo"),
        new City("طنطا","مصر",30.7865,31.0004,"Africa/Cairo"),
        new City("المنصورة","مصر",31.0409,31.3785,"Africa/Cairo"),
        // السعودية والخليج
        new City("مكة المكرمة","السعودية",21.4225,39.8262,"Asia/Riyadh"),
        new City("المدينة المنورة","السعودية",24.4672,39.6111,"Asia/Riyadh"),
        new City("الرياض","السعودية",24.7136,46.6753,"Asia/Riyadh"),
        new City("جدة","السعودية",21.4858,39.1925,"Asia/Riyadh"),
        new City("دبي","الإمارات",25.2048,55.2708,"Asia/Dubai"),
        new City("أبوظبي","الإمارات",24.4539,54.3773,"Asia/Dubai"),
        new City("الدوحة","قطر",25.2854,51.5310,"Asia/Qatar"),
        new City("الكويت","الكويت",29.3759,47.9774,"Asia/Kuwait"),
        new City("المنامة","البحرين",26.2285,50.5860,"Asia/Bahrain"),
        new City("مسقط","عُمان",23.5880,58.3829,"Asia/Muscat"),
        // الشام والعراق
        new City("عمّان","الأردن",31.9539,35.9106,"Asia/Amman"),
        new City("بيروت","لبنان",33.8938,35.5018,"Asia/Beirut"),
        new City("دمشق","سوريا",33.5138,36.2765,"Asia/Damascus"),
        new City("بغداد","العراق",33.3152,44.3661,"Asia/Baghdad"),
        new City("القدس","فلسطين",31.7683,35.2137,"Asia/Hebron"),
        new City("غزة","فلسطين",31.5017,34.4668,"Asia/Hebron"),
        // شمال أفريقيا
        new City("الخرطوم","السودان",15.5007,32.5599,"Africa/Khartoum"),
        new City("طرابلس","ليبيا",32.8872,13.1913,"Africa/Tripoli"),
        new City("تونس","تونس",36.8065,10.1815,"Africa/Tunis"),
        new City("الجزائر","الجزائر",36.7538,3.0588,"Africa/Algiers"),
        new City("الدار البيضاء","المغرب",33.5731,-7.5898,"Africa/Casablanca"),
        // تركيا وآسيا
        new City("إستانبول","تركيا",41.0082,28.9784,"Europe/Istanbul"),
        new City("كراتشي","باكستان",24.8607,67.0011,"Asia/Karachi"),
        new City("لاهور","باكستان",31.5204,74.3587,"Asia/Karachi"),
        new City("دلهي","الهند",28.6139,77.2090,"Asia/Kolkata"),
        new City("كوالالمبور","ماليزيا",3.1390,101.6869,"Asia/Kuala_Lumpur"),
        new City("جاكرتا","إندونيسيا",-6.2088,106.8456,"Asia/Jakarta"),
        // أوروبا وأمريكا
        new City("لندن","بريطانيا",51.5074,-0.1278,"Europe/London"),
        new City("باريس","فرنسا",48.8566,2.3522,"Europe/Paris"),
        new City("برلين","ألمانيا",52.5200,13.4050,"Europe/Berlin"),
        new City("تورونتو","كندا",43.6532,-79.3832,"America/Toronto"),
        new City("نيويورك","أمريكا",40.7128,-74.0060,"America/New_York"),
    };

    /** Find by saved label or name, fall back to first city. */
    public static City find(String label) {
        // For example, find("القاهرة · مصر") matches by label and find("القاهرة") matches by name,
        // and both give the first row. A name shared by two rows would resolve to the earlier one.
        for (City c : ALL) if (c.label().equals(label) || c.name.equals(label)) return c;
        // Reached for null, empty or unknown input, since equals(null) is false for every row. The
        // caller gets the first city rather than an error.
        return ALL[0];
    }
}
