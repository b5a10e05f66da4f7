/*
 * Translates Arabic interface strings to English when the language preference says English, using
 * an exact-match lookup in a static dictionary that is filled once when the class loads. Every
 * call to t reads the preference again through isEnglish, so a language switch applies on the next
 * draw and the map never needs rebuilding. A key matches only when the caller's Arabic literal is
 * identical, character for character, including spacing and any marks.
 */
package com.talrebex.sakeena.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Bilingual support.
 *
 * <p>The Arabic copy is the source of truth. English is handled as a translation layer:
 * a hand-written dictionary covers the chrome (navigation, settings section headers,
 * card titles) and everything else falls back to the Arabic already in the source.
 *
 * <p>That fallback is what lets the dictionary stay small and partial: a missing entry
 * degrades to Arabic text rather than to a blank.
 *
 * <p>Two entry points:
 * <ul>
 *   <li>{@link #t(Context, String)} — the string to draw for a given Arabic string.</li>
 *   <li>{@link #isEnglish(Context)} — for places that pick a field rather than passing
 *       a literal.</li>
 * </ul>
 */
public class Lang {

    /**
     * Keyed by the exact Arabic literal. Several keys can share one English value, such as both
     * Hifz keys mapping to "Hifz Studio". A repeated key would silently replace the earlier entry.
     * The map is written only in the static block below and is only read afterwards.
     */
    private static final Map<String, String> EN = new HashMap<>();
    static {
        // Shell & navigation
        EN.put("الرئيسية", "Home");
        EN.put("الصلاة", "Prayer");
        EN.put("القرآن", "Quran");
        EN.put("الأذكار", "Adhkar");
        EN.put("المزيد", "More");
        EN.put("الإعدادات", "Settings");

        // Groups
        EN.put("الأذان", "Adhan");
        EN.put("رفيق", "Rahiq");
        // Both the short and the long Arabic form map to the same English, so callers using either
        // spelling get the same label.
        EN.put("رفيق الذكر", "Rahiq");
        EN.put("المسبحة", "Tasbeeh");
        EN.put("القبلة", "Qibla");
        EN.put("التقويم", "Calendar");

        // Calendar cards
        EN.put("التقويم الهجري", "Hijri calendar");
        EN.put("رمضان", "Ramadan");
        EN.put("الجمعة", "Friday");
        EN.put("الحج والعمرة", "Hajj & Umrah");

        // Domain
        EN.put("أسماء الله", "Names of Allah");
        EN.put("أسماء الله الحسنى", "The 99 Names");
        EN.put("قصص إسلامية", "Stories");
        EN.put("الأكاديمية", "Academy");
        EN.put("التجويد", "Tajweed");

        // Hifz path
        EN.put("الحفظ", "Hifz Studio");
        // The short word and the full studio title resolve to one label.
        EN.put("استوديو الحفظ", "Hifz Studio");

        EN.put("مركز الصوت", "Audio centre");
        EN.put("مركز التنبيهات", "Notifications");
        EN.put("سجل العبادة", "Worship log");
        EN.put("سجل الصلوات", "Prayer log");
        EN.put("عن سكينة", "About SAKEENA");
        EN.put("التشخيص", "Diagnostics");
        EN.put("التشخيص والاختبارات", "Diagnostics & tests");

        // Section headers reused across settings
        EN.put("المظهر", "Appearance");
        EN.put("الموقع", "Location");
        EN.put("الحساب", "Calculation");
        EN.put("الخصوصية", "Privacy");
        EN.put("النسخ الاحتياطي", "Backup");
        EN.put("عن التطبيق", "About");
        EN.put("العبادة اليومية", "Daily worship");
        EN.put("التطبيق", "App");
        EN.put("قادم في هذا الإصدار", "Coming in this release");

        // Home / widget
        EN.put("الصلاة القادمة", "Next prayer");
        EN.put("أذكارك اليوم", "Your adhkar today");
        EN.put("عبادتك", "Your worship");
        EN.put("مواقيت الصلاة", "Prayer times");
        EN.put("طريقة الحساب", "Calculation method");
        EN.put("لكل صلاة", "Per prayer");

        // Adhan
        EN.put("المؤذن", "Muezzin");
        EN.put("قبل الصلاة", "Before prayer");
        EN.put("اختبار", "Test");
        EN.put("الأذونات", "Permissions");

        // Dhikr / tasbeeh
        EN.put("التحكم", "Controls");
        EN.put("السلوك", "Behaviour");
        EN.put("اختر الذكر", "Choose the dhikr");
        EN.put("كل كم؟", "How often?");

        // Hifz
        EN.put("الفئات", "Categories");
        EN.put("السور", "Surahs");
        EN.put("النطاق", "Range");
        EN.put("النص", "Text");
        EN.put("تسميعك", "Your recitation");
        EN.put("مسار المراجعة", "Revision path");
        EN.put("اليوم", "Today");
        EN.put("الهدف", "Target");

        EN.put("الذكر", "Dhikr");
        EN.put("المعايرة", "Calibration");

        // Calendar
        EN.put("المناسبات في هذا الشهر", "Occasions this month");
        EN.put("سنة الجمعة", "Friday sunnah");
        EN.put("الصلاة على النبي ﷺ", "Salawat");
        EN.put("العشر الأواخر", "Last ten nights");
        EN.put("خطة الختمة", "Khatmah plan");
        EN.put("صيام اليوم", "Today's fast");

        // Privacy / licences
        EN.put("الأصوات المضم\u064e\u0651نة", "Bundled sounds");
        EN.put("الأولوية", "Priority");
        EN.put("التراخيص", "Licences");
    }

    /** Whether the interface is being shown in English. */
    public static boolean isEnglish(Context ctx) {
        // The preference is an int. Only the value 1 means English, so any other stored value,
        // including unexpected ones, behaves as Arabic.
        return Prefs.get(ctx).lang() == 1;
    }

    /**
     * The string to actually draw for {@code arabic}. Identity when the interface is in
     * Arabic, or when no English exists — the fallback that lets the dictionary stay
     * partial without ever showing a blank.
     */
    public static String t(Context ctx, String arabic) {
        // Checked before the lookup, so in Arabic mode the map is never consulted.
        if (!isEnglish(ctx)) return arabic;
        String en = EN.get(arabic);
        // HashMap.get returns null both for a missing key and for a null argument, so a null input
        // comes back as null.
        return en != null ? en : arabic;
    }
}
