/*
 * Taps every row of the More tab in turn and checks the class of the screen it opens. After each
 * row it goes back and confirms More is showing again, so every row is reached from the tab's
 * root.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** J26: every row of More opens its screen, and back returns. */
public class MoreTest extends AppCase {
    @Test public void everyRowOpens() {
        // Each pair holds the visible label, which is tapped and also used as the failure message,
        // and the exact screen class expected. A subclass would fail the `assertEquals` on
        // `getClass()`.
        Object[][] rows = {{"الأذان", AdhanScreen.class}, {"رفيق الذكر", RahiqScreen.class},
                {"المسبحة", TasbeehScreen.class}, {"القبلة", QiblaScreen.class},
                {"التقويم الهجري", CalendarScreen.class}, {"أسماء الله الحسنى", AsmaScreen.class},
                {"استوديو الحفظ", HifzScreen.class}, {"قصص إسلامية", StoriesScreen.class},
                {"الأكاديمية", AcademyScreen.class}, {"التجويد", TajweedScreen.class},
                {"الحج والعمرة", HajjScreen.class}, {"رمضان", RamadanScreen.class},
                {"الجمعة", FridayScreen.class}, {"مركز التنبيهات", NotifCenterScreen.class},
                {"مركز الصوت", AudioCenterScreen.class}, {"سجل العبادة", TrackerScreen.class},
                {"الإعدادات", SettingsScreen.class}, {"عن سكينة", AboutScreen.class},
                {"التشخيص والاختبارات", DiagnosticsScreen.class}};
        startOn(4);
        for (Object[] r : rows) {
            tap((String) r[0]);
            assertEquals((String) r[0], r[1], screen().getClass());
            act.onBackPressed();
            assertTrue(screen() instanceof MoreScreen);
        }
    }
}
