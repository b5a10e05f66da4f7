package com.talrebex.sakeena.ui;

import android.app.Activity;

import com.talrebex.sakeena.core.Lang;
import com.talrebex.sakeena.core.Prefs;

/* ===================== MORE ===================== */
class MoreScreen extends Screen {
    private Prefs p;

    MoreScreen(Activity a) { super(a); }
    @Override public String navTitle() { return "المزيد"; }
    @Override public void onShow() {
        clear(); p = Prefs.get(act);
        add(tv("المزيد", 22, Theme.serifBold, Theme.ink));
        add(tv("كل ما في سكينة، في مكان واحد", 11.5f, Theme.ui, Theme.muted));
        gap(12);

        section("العبادة اليومية");
        row2("الأذان", "صوت الأذان لكل صلاة", () -> nav().push(5));
        row2("رفيق الذكر", "صلاة على النبي ﷺ بصوت مسموع", () -> nav().push(3));
        row2("المسبحة", "عدّاد تسبيح يعمل دون إنترنت", () -> nav().push(12));
        row2("القبلة", "اتجاه القبلة بالبوصلة أو بالحساب", () -> nav().push(14));
        row2("التقويم الهجري", "الشهر والمناسبات وضبط الرؤية", () -> nav().push(15));
        row2("أسماء الله الحسنى", "٩٩ اسمًا مع شرح موجز", () -> nav().push(16));
        row2("استوديو الحفظ", "تسميع وتسجيل ومراجعة", () -> nav().push(25));
        row2("قصص إسلامية", "من القرآن والسيرة، بمصادرها", () -> nav().push(17));
        row2("الأكاديمية", "دروس العبادات والعقيدة", () -> nav().push(18));
        row2("التجويد", "أحكام التجويد بإيجاز", () -> nav().push(19));
        row2("الحج والعمرة", "خطوات النسك للتعلم", () -> nav().push(20));
        row2("رمضان", "السحور والإفطار وخطة الختمة", () -> nav().push(21));
        row2("الجمعة", "الكهف والصلاة على النبي ﷺ", () -> nav().push(22));
        row2("مركز التنبيهات", "كل تذكير على حدة", () -> nav().push(23));
        row2("مركز الصوت", "ما يعمل الآن، وكل صوت مضمَّن", () -> nav().push(24));
        row2("سجل العبادة", "صلواتك وأذكارك، خاصة بك", () -> nav().push(7));

        section("التطبيق");
        row2("الإعدادات", "المظهر، الموقع، طريقة الحساب", this::openSettings);
        row2("عن سكينة", "الهوية، التراخيص، والحالة", () -> nav().push(6));
        row2("التشخيص والاختبارات", "تحقق من الأذونات والأصوات", () -> nav().push(10));

        section("قادم في هذا الإصدار");
        add(tv("تبقّى: الواجهة الإنجليزية، وقفل التطبيق برقم سري، والنسخ الاحتياطي.", 12, Theme.ui, Theme.faint));
        gap(8);
        add(tv("سكينة · ١.٠.٠", 10.5f, Theme.ui, Theme.faint));
    }

    private void openSettings() { nav().push(4); }

    private void row2(String title, String sub, Runnable r) {
        ListRow row = new ListRow(act, Lang.t(act, title), sub, "");
        row.setOnClickListener(v -> r.run());
        add(row);
        gap(8);
    }
}
