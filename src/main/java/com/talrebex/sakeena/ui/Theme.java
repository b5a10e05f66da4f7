/*
 * The app's palette, typefaces and density helpers, read by every view as static fields. init
 * picks the night palette («سكينة الليل», Prefs.theme() 0) or the ivory dawn one («سكينة الفجر»,
 * 1); views built after it use the new colours. The typefaces come from the device's own fonts.
 */
package com.talrebex.sakeena.ui;

import android.content.Context;
import android.graphics.Typeface;

import com.talrebex.sakeena.core.Prefs;

/** Colours, fonts and dp helpers shared by all views. */
public class Theme {
    public static int bg, bg2, surface, surfaceHi, stroke, ink, muted, faint, gold, goldDim, onGold,
            danger, emerald, emeraldDeep, turq;
    /** True while the ivory dawn palette is in use. */
    public static boolean ivory;

    public static final Typeface ui = Typeface.create("sans-serif", Typeface.NORMAL),
            uiMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL),
            uiSemi = Typeface.create("sans-serif-medium", Typeface.BOLD),
            serif = Typeface.create(Typeface.SERIF, Typeface.NORMAL),
            serifBold = Typeface.create(Typeface.SERIF, Typeface.BOLD);

    static { palette(false); }

    public static void init(Context c) { palette(Prefs.get(c).theme() == 1); }

    private static void palette(boolean dawn) {
        ivory = dawn;
        bg          = dawn ? 0xFFF4EDDF : 0xFF07110D;
        bg2         = dawn ? 0xFFFFFBF3 : 0xFF0E2019;
        surface     = dawn ? 0xFFFFFCF6 : 0xFF12241D;
        surfaceHi   = dawn ? 0xFFF0E6D2 : 0xFF1B3229;
        stroke      = dawn ? 0xFFE0D3B8 : 0xFF26392F;
        ink         = dawn ? 0xFF1D2A23 : 0xFFF2EDE1;
        muted       = dawn ? 0xFF56635B : 0xFFA7B4AC;
        faint       = dawn ? 0xFF858E87 : 0xFF6F8077;
        gold        = dawn ? 0xFF8A6A2B : 0xFFD9B87A;
        goldDim     = dawn ? 0xFFA8894E : 0xFFA38A5A;
        onGold      = dawn ? 0xFFFFFFFF : 0xFF1A1408;
        danger      = dawn ? 0xFFB0392A : 0xFFE57D6C;
        emerald     = dawn ? 0xFF2F7D5E : 0xFF1F6B50;
        emeraldDeep = dawn ? 0xFF1C5A42 : 0xFF0D3A2B;
        turq        = dawn ? 0xFF2A8C86 : 0xFF2A8C86;
    }

    /** dp to px as float. */
    public static float dp(Context c, float dp) { return dp * c.getResources().getDisplayMetrics().density; }

    /** dp to px, rounded to whole pixels. */
    public static int dpi(Context c, float dp) { return Math.round(dp(c, dp)); }
}
