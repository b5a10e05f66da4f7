/*
 * Builds a diagnostics page that reads live device state each time it is shown: the notification
 * permission, exact-alarm capability, battery-optimization exemption, the two notification
 * channels, the OS version, today's six computed times and the selected city and method. Below
 * that, buttons act on the system: they open settings, play the adhan or the chosen rahiq phrase
 * through AudioPriorityManager, stop all audio, post a test notification and reschedule alarms.
 * Every value is read once inside onShow, so a change made elsewhere appears only after the screen
 * is shown or rebuilt again. The private readers at the bottom turn system state into status
 * strings, and stateRow lays each one out as a label and value pair.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.audio.AudioPriorityManager;
import com.talrebex.sakeena.core.AdhkarLibrary;
import com.talrebex.sakeena.core.DhikrPhrases;
import com.talrebex.sakeena.core.Now;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Notifier;
import com.talrebex.sakeena.sched.Scheduler;

import java.util.TimeZone;

/**
 * Self-diagnostics: shows the on-device state (granted permissions, channel
 * states, exact-alarm availability) and lets the user play the adhan through
 * the same path used at prayer time.
 */
class DiagnosticsScreen extends Screen {

    /**
     * Reloaded from Prefs on every onShow, and the click handlers capture values derived from it
     * at that moment.
     */
    private Prefs prefs;

    DiagnosticsScreen(Activity a) { super(a); }

    @Override public String navTitle() { return "التشخيص"; }

    @Override public void onShow() {
        // Starts from an empty page so that each onShow builds the content afresh.
        clear();
        prefs = Prefs.get(act);

        add(tv("التشخيص والاختبارات", 22f, Theme.serifBold, Theme.ink));
        add(tv("كل ما هنا يُقاس على هذا الجهاز الآن، لا على تقدير.", 11.5f, Theme.ui, Theme.muted));
        gap(12);

        section("الأذونات والقدرات");
        Card cap = card(12);
        cap.addView(stateRow("إشعارات التطبيق", notifications()));
        cap.addView(stateRow("منبّه دقيق (Exact alarm)", Scheduler.canExact(act) ? "متاح" : "غير متاح — قد يتأخر الأذان"));
        cap.addView(stateRow("استثناء البطارية", battery()));
        cap.addView(stateRow("قناة الأذان", channel("adhan")));
        cap.addView(stateRow("قناة رفيق الذكر", channel("rahiq")));
        cap.addView(stateRow("إصدار أندرويد", Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"));
        addCard(cap);

        Btn perms = new Btn(act);
        perms.setText("فتح إعدادات النظام");
        perms.setStyle(Btn.OUTLINE);
        perms.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44)));
        // On API 31 and up the intent targets the exact-alarm permission page for this package,
        // named by the package: URI; older versions get the general settings screen instead. Any
        // exception from startActivity, such as no activity handling the action, is swallowed, so
        // the tap then simply does nothing.
        perms.setOnClick(v -> {
            try {
                Intent i = new Intent(Build.VERSION.SDK_INT >= 31
                        ? "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"
                        : "android.settings.SETTINGS");
                if (Build.VERSION.SDK_INT >= 31) i.setData(Uri.parse("package:" + act.getPackageName()));
                act.startActivity(i);
            } catch (Exception ignored) {}
        });
        add(perms);

        // ---- engine: prove the math pipeline is live ----
        section("المحرك الحسابي");
        Card eng = card(12);
        TimeZone tz = TimeZone.getTimeZone(prefs.tzId());
        // The loop reads the first six entries of todays and pairs each with PrayerCalc.NAMES at
        // the same index, so both arrays must hold at least six items. The times are formatted in
        // the saved zone from prefs, not the device zone.
        long[] todays = Now.todayMillis(prefs);
        for (int i = 0; i < 6; i++)
            eng.addView(stateRow(PrayerCalc.NAMES[i], PrayerCalc.formatMillis(todays[i], tz)));
        // prefs.method() is used directly as an array index, so it must lie within the bounds of
        // METHOD_NAMES.
        eng.addView(stateRow("المدينة والطريقة", prefs.cityName() + " · " + PrayerCalc.METHOD_NAMES[prefs.method()]));
        addCard(eng);

        // ---- adhan self-test: same pipeline as prayer time ----
        section("اختبارات الصوت");
        Card testCard = card(14);
        testCard.addView(tv("اختبار الأذان الكامل", 13f, Theme.uiSemi, Theme.ink));
        testCard.addView(tv("يشغّل نفس المسار الذي يعمل في وقت الصلاة.", 11f, Theme.ui, Theme.muted));
        Btn playAdhan = new Btn(act);
        playAdhan.setText("تشغيل الأذان");
        LinearLayout.LayoutParams playAdhanLp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 46));
        playAdhanLp.topMargin = Theme.dpi(act, 10);
        playAdhan.setLayoutParams(playAdhanLp);
        // Plays a bundled raw resource addressed by its numeric id. The completion callback is
        // empty, so whatever outcome request reports is ignored here.
        playAdhan.setOnClick(v ->
                AudioPriorityManager.get(act).request(30, "adhan",
                        Uri.parse("android.resource://" + act.getPackageName() + "/2130968577"), false, ok -> { }, 0));
        testCard.addView(playAdhan);
        Btn stop = new Btn(act);
        stop.setText("إيقاف كل صوت");
        stop.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams stopLp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 42));
        stopLp.topMargin = Theme.dpi(act, 8);
        stop.setLayoutParams(stopLp);
        stop.setOnClick(v -> AudioPriorityManager.get(act).stopAll());
        testCard.addView(stop);
        addCard(testCard);

        // The phrase is looked up once, and the label, the recording note and the play handler all
        // share this object, so a phrase chosen elsewhere shows up only after onShow runs again.
        DhikrPhrases.Phrase p = DhikrPhrases.byId(prefs.rahiqPhrase());
        Card rCard = card(14);
        rCard.addView(tv("اختبار رفيق الذكر", 13f, Theme.uiSemi, Theme.ink));
        rCard.addView(tv("الذكر المختار: " + p.arabic, 12f, Theme.serif, Theme.muted));
        rCard.addView(tv(p.bundledRaw != 0 ? "له تسجيل مضمَّن على الجهاز."
                : "لا تسجيل مضمَّن لهذه الصيغة.", 11f, Theme.ui, Theme.gold));
        Btn playR = new Btn(act);
        playR.setText("تشغيل الذكر");
        LinearLayout.LayoutParams playRLp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 46));
        playRLp.topMargin = Theme.dpi(act, 10);
        playR.setLayoutParams(playRLp);
        // When the phrase has no bundled recording (bundledRaw is 0) the tap does nothing;
        // otherwise its raw id becomes an android.resource URI for the request.
        playR.setOnClick(v -> {
            if (p.bundledRaw != 0)
                AudioPriorityManager.get(act).request(10, "rahiq",
                        Uri.parse("android.resource://" + act.getPackageName() + "/" + p.bundledRaw), false, ok -> { }, 1);
        });
        rCard.addView(playR);
        addCard(rCard);

        // ---- schedule & notifications test ----
        section("الإشعارات والجدولة");
        Card sched = card(14);
        Btn notify = new Btn(act);
        notify.setText("إشعار تجريبي");
        notify.setStyle(Btn.OUTLINE);
        notify.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44)));
        notify.setOnClick(v -> Notifier.test(act));
        sched.addView(notify);

        Btn resched = new Btn(act);
        resched.setText("إعادة جدولة كل المنبّهات");
        resched.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams reschedLp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44));
        reschedLp.topMargin = Theme.dpi(act, 8);
        resched.setLayoutParams(reschedLp);
        // Schedules the prayer alarms and then the next rahiq alarm, then rebuilds through nav().
        // The rebuild is needed because the next-alarm row below is computed only once per onShow
        // and would otherwise keep showing the old time.
        resched.setOnClick(v -> {
            Scheduler.scheduleAll(act);
            Scheduler.scheduleRahiqNext(act);
            nav().rebuild();
        });
        sched.addView(resched);

        sched.addView(stateRow("أذكار محمَّلة", AdhkarLibrary.totalItems(act) + " ذكرًا"));
        // A stored value of 0 or less is treated as no alarm scheduled.
        sched.addView(stateRow("منبّه رفيق القادم",
                prefs.rahiqNextAt() > 0
                        ? PrayerCalc.formatMillis(prefs.rahiqNextAt(), TimeZone.getDefault())
                        : "غير مجدول"));
        addCard(sched);

        gap(10);
        add(tv("هذه الشاشة لا تُجري اختبارًا على جهاز آخر؛ كل نتيجة هنا من هذا الجهاز فقط.",
                11f, Theme.ui, Theme.faint));
    }

    // ---------- status readers ----------

    private String notifications() {
        // Before API 33, notifications need no runtime permission, so they are reported as allowed
        // without a check.
        if (Build.VERSION.SDK_INT < 33) return "مسموح (نظام أقدم)";
        return act.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                == PackageManager.PERMISSION_GRANTED ? "مسموح" : "مرفوض";
    }

    private String battery() {
        PowerManager pm = (PowerManager) act.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is reported the same way as not being exempt.
        boolean ignoring = pm != null && pm.isIgnoringBatteryOptimizations(act.getPackageName());
        return ignoring ? "مستثنى" : "مقيَّد — قد يؤجل";
    }

    private String channel(String channelId) {
        // Notification channels exist only from API 26, so below that there is nothing to check.
        if (Build.VERSION.SDK_INT < 26) return "غير مطلوب";
        NotificationManager nm = act.getSystemService(NotificationManager.class);
        if (nm == null || nm.getNotificationChannel(channelId) == null) return "غير موجود";
        // IMPORTANCE_NONE means the channel was turned off from the system.
        int importance = nm.getNotificationChannel(channelId).getImportance();
        if (importance == NotificationManager.IMPORTANCE_NONE) return "مغلق من النظام";
        return "جاهز (importance " + importance + ")";
    }

    /**
     * The label gets zero width and weight 1, so it takes all the leftover space, and the value
     * sits at the far end of the row at its natural width.
     */
    private LinearLayout stateRow(String label, String value) {
        LinearLayout row = row();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, Theme.dpi(act, 7), 0, Theme.dpi(act, 7));
        TextView l = tv(label, 12.5f, Theme.uiMedium, Theme.ink);
        l.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1f));
        row.addView(l);
        row.addView(tv(value, 11.5f, Theme.uiSemi, Theme.gold));
        return row;
    }
}
