/*
 * Builds a menu page of tappable rows in three labelled sections, where each row pushes one
 * destination screen onto the navigator. onShow clears and rebuilds the whole page each time it is
 * shown, so nothing here keeps state between visits. Every row goes through row2, and the page
 * ends with two short text lines after the last section.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;

import com.talrebex.sakeena.core.Lang;

/** المزيد: صف لكل شاشة، في مجموعتين. */
class MoreScreen extends Screen {
    MoreScreen(Activity a) { super(a); }
    @Override public String navTitle() { return "المزيد"; }
    @Override public void onShow() {
        // This must come first, or every visit would append a second copy of all the rows.
        clear();
        add(tv("المزيد", 22, Theme.serifBold, Theme.ink));
        add(tv("كل ما في سكينة، في مكان واحد", 11.5f, Theme.ui, Theme.muted));
        gap(12);

        section("العبادة اليومية");
        row2("الأذان", "صوت الأذان لكل صلاة", () -> nav().push(Screens.ADHAN));
        row2("رفيق الذكر", "صلاة على النبي ﷺ بصوت مسموع", () -> nav().push(Screens.RAHIQ));
        row2("المسبحة", "عدّاد تسبيح يعمل دون إنترنت", () -> nav().push(Screens.TASBEEH));
        row2("القبلة", "اتجاه القبلة بالبوصلة أو بالحساب", () -> nav().push(Screens.QIBLA));
        row2("التقويم الهجري", "الشهر والمناسبات وضبط الرؤية", () -> nav().push(Screens.CALENDAR));
        row2("أسماء الله الحسنى", "٩٩ اسمًا مع شرح موجز", () -> nav().push(Screens.ASMA));
        row2("استوديو الحفظ", "تسميع وتسجيل ومراجعة", () -> nav().push(Screens.HIFZ));
        row2("قصص إسلامية", "من القرآن والسيرة، بمصادرها", () -> nav().push(Screens.STORIES));
        row2("الأكاديمية", "دروس العبادات والعقيدة", () -> nav().push(Screens.ACADEMY));
        row2("التجويد", "أحكام التجويد بإيجاز", () -> nav().push(Screens.TAJWEED));
        row2("الحج والعمرة", "خطوات النسك للتعلم", () -> nav().push(Screens.HAJJ));
        row2("رمضان", "السحور والإفطار وخطة الختمة", () -> nav().push(Screens.RAMADAN));
        row2("الجمعة", "الكهف والصلاة على النبي ﷺ", () -> nav().push(Screens.FRIDAY));
        row2("مركز التنبيهات", "كل تذكير على حدة", () -> nav().push(Screens.NOTIFS));
        row2("مركز الصوت", "ما يعمل الآن، وكل صوت مضمَّن", () -> nav().push(Screens.AUDIO));
        row2("سجل العبادة", "صلواتك وأذكارك، خاصة بك", () -> nav().push(Screens.TRACKER));

        section("التطبيق");
        // A method reference to openSettings, which pushes its screen the same way the lambdas do.
        row2("الإعدادات", "المظهر، الموقع، طريقة الحساب", this::openSettings);
        row2("عن سكينة", "الهوية، التراخيص، والحالة", () -> nav().push(Screens.ABOUT));
        row2("التشخيص والاختبارات", "تحقق من الأذونات والأصوات", () -> nav().push(Screens.DIAGNOSTICS));

        // This section holds plain text rather than rows, so nothing in it is tappable.
        section("قادم في هذا الإصدار");
        add(tv("تبقّى: الواجهة الإنجليزية، وقفل التطبيق برقم سري، والنسخ الاحتياطي.", 12, Theme.ui, Theme.faint));
        gap(8);
        add(tv("سكينة · ١.٠.٠", 10.5f, Theme.ui, Theme.faint));
    }

    private void openSettings() { nav().push(Screens.SETTINGS); }

    /**
     * Only the title passes through Lang.t; the subtitle is shown as given. The empty detail
     * leaves the row's value text blank. Each row is followed by an 8dp gap, matching the list
     * rows on LibraryScreen.
     */
    private void row2(String title, String sub, Runnable r) {
        ListRow row = new ListRow(act, Lang.t(act, title), sub, "");
        row.setOnClickListener(v -> r.run());
        add(row);
        gap(8);
    }
}
