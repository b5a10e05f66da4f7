/*
 * Maps integer screen ids to new Screen instances, so navigation can store and pass plain ints.
 * Each call to create builds a fresh screen. HOME and any unknown id both fall back to the home
 * screen, so an out-of-range id never throws.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;

/** Screen registry: stable ids + a factory. */
public class Screens {
    /**
     * Ids run without gaps from 0 to 25, and each has one case below. A new screen needs both a
     * constant and a matching case, otherwise create silently returns the home screen.
     */
    public static final int HOME = 0, PRAYER = 1, ADHKAR = 2, RAHIQ = 3, SETTINGS = 4, ADHAN = 5,
            ABOUT = 6, TRACKER = 7, SESSION = 8, ONBOARD = 9, DIAGNOSTICS = 10,
            QURAN = 11, TASBEEH = 12, MORE = 13, QIBLA = 14, CALENDAR = 15,
            ASMA = 16, STORIES = 17, ACADEMY = 18, TAJWEED = 19, HAJJ = 20, RAMADAN = 21, FRIDAY = 22,
            NOTIFS = 23, AUDIO = 24, HIFZ = 25;

    public static Screen create(Activity a, int id) {
        switch (id) {
            case PRAYER:      return new PrayerScreen(a);
            case ADHKAR:      return new AdhkarScreen(a);
            case RAHIQ:       return new RahiqScreen(a);
            case SETTINGS:    return new SettingsScreen(a);
            case ADHAN:       return new AdhanScreen(a);
            case ABOUT:       return new AboutScreen(a);
            case TRACKER:     return new TrackerScreen(a);
            case SESSION:     return new SessionScreen(a);
            case ONBOARD:     return new OnboardScreen(a);
            case DIAGNOSTICS: return new DiagnosticsScreen(a);
            case QURAN:       return new QuranScreen(a);
            case TASBEEH:     return new TasbeehScreen(a);
            case MORE:        return new MoreScreen(a);
            case QIBLA:       return new QiblaScreen(a);
            case CALENDAR:    return new CalendarScreen(a);
            case ASMA:        return new AsmaScreen(a);
            case STORIES:     return new StoriesScreen(a);
            case ACADEMY:     return new AcademyScreen(a);
            case TAJWEED:     return new TajweedScreen(a);
            case HAJJ:        return new HajjScreen(a);
            case RAMADAN:     return new RamadanScreen(a);
            case FRIDAY:      return new FridayScreen(a);
            case NOTIFS:      return new NotifCenterScreen(a);
            case AUDIO:       return new AudioCenterScreen(a);
            case HIFZ:        return new HifzScreen(a);
            case HOME:
            default:          return new HomeScreen(a);
        }
    }
}
