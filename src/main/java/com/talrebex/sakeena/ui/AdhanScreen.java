/*
 * Builds the adhan settings page from scratch each time it is shown. onShow clears the view,
 * reloads Prefs, then lays out cards for the per-prayer mode, the reciter, the pre-reminder, test
 * playback and permission status. Every picker saves its choice to Prefs and then calls
 * nav().rebuild(), so the page is redrawn from the stored values. The mode and pre-reminder
 * pickers also call Scheduler.scheduleAll first, so alarms follow the new settings. Permission
 * rows read live system state only while being built, so they update only on the next show or
 * rebuild.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.R;
import com.talrebex.sakeena.audio.AudioPriorityManager;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Notifier;
import com.talrebex.sakeena.sched.Scheduler;

/** Adhan screen — per-prayer mode, muezzin, pre-reminder, test, permissions. */
class AdhanScreen extends Screen {

    /**
     * Set in onShow and read later by muezzinRow, testAdhan and the click handlers, so onShow must
     * run before any of them.
     */
    private Prefs prefs;
    /**
     * The position in this array is the value passed to setAdhanMode and read back from adhanMode
     * as the selected index. Reordering it would change what every saved mode means.
     */
    private static final String[] MODES = {"مطفأ","كامل","قصير","إشعار","صامت"};

    AdhanScreen(Activity a) { super(a); }
    @Override public String navTitle() { return "الأذان"; }

    @Override public void onShow() {
        // Clearing first keeps repeated shows and rebuilds from stacking duplicate cards under the
        // old ones.
        clear();
        prefs = Prefs.get(act);

        LinearLayout head = row();
        LinearLayout ht = new LinearLayout(act); ht.setOrientation(LinearLayout.VERTICAL);
        ht.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ht.addView(tv("الأذان", 22, Theme.serifBold, Theme.ink));
        ht.addView(tv("صوت أذان كامل من تسجيل مخزَّن على جهازك", 11.5f, Theme.ui, Theme.muted));
        head.addView(ht);
        add(head);
        gap(10);

        section("لكل صلاة");
        Card perCard = card(10);
        // Index i serves both as the position in PrayerCalc.NAMES and as the per-prayer key in
        // Prefs, so it covers indices 0 to 5 and skips 1.
        for (int i = 0; i < 6; i++) {
            if (i == PrayerCalc.SUNRISE) continue; // shouroq never adhan
            // A final copy of the loop index lets each row's lambda save the mode for its own
            // prayer.
            final int prayer = i;
            LinearLayout rowv = new LinearLayout(act); rowv.setOrientation(LinearLayout.VERTICAL);
            rowv.setPadding(0, Theme.dpi(act, 8), 0, Theme.dpi(act, 8));
            TextView nm = tv(PrayerCalc.NAMES[i], 13.5f, Theme.uiSemi, Theme.ink);
            nm.setPadding(Theme.dpi(act, 6), 0, Theme.dpi(act, 6), Theme.dpi(act, 6));
            Segmented seg = new Segmented(act);
            seg.setOptions(MODES, prefs.adhanMode(prayer));
            seg.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 42)));
            // Rescheduling comes before the rebuild, so alarms already reflect the new mode when
            // the page redraws.
            seg.setOnPick(pos -> { prefs.setAdhanMode(prayer, pos); Scheduler.scheduleAll(act); nav().rebuild(); });
            rowv.addView(nm); rowv.addView(seg);
            perCard.addView(rowv);
        }
        addCard(perCard);

        section("المؤذن");
        Card mz = card(10);
        mz.addView(muezzinRow(0, "أذان كامل — رخصة CC0 1.0",
                "تسجيل حرّ الاستخدام · ويكيميديا كومنز · ٢:٣٤"));
        mz.addView(muezzinRow(1, "أذان صباح فخري — ملكية عامة",
                "تسجيل في الملكية العامة · ٢:٣٨"));
        addCard(mz);

        section("قبل الصلاة");
        Card pr = card(16);
        pr.addView(tv("تذكير قبل الأذان", 13.5f, Theme.uiSemi, Theme.ink));
        Segmented psg = new Segmented(act);
        // Stored minutes are mapped to a segment position. For example, 10 becomes index 2, and
        // any value other than 5, 10 or 15 shows as the first option, index 0.
        psg.setOptions(new String[]{"بدون","٥ د","١٠ د","١٥ د"}, preIndex(prefs.preReminder()));
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 42));
        plp.topMargin = Theme.dpi(act, 10); psg.setLayoutParams(plp);
        // This is the inverse mapping, so picking segment 3 saves 15 minutes and picking segment 0
        // saves 0.
        psg.setOnPick(i -> { prefs.setPreReminder(preMinutes(i)); Scheduler.scheduleAll(act); nav().rebuild(); });
        pr.addView(psg);
        addCard(pr);

        section("اختبار");
        Card test = card(16);
        test.addView(tv("جرّب الأذان الآن — سيُشغَّل بنفس المسار الذي يعمل به في وقته.",
                12f, Theme.ui, Theme.muted));
        LinearLayout tb = row(); tb.setPadding(0, Theme.dpi(act, 12), 0, 0);
        Btn play = new Btn(act); play.setText("تشغيل تجريبي");
        play.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 46), 1));
        play.setOnClick(c -> testAdhan());
        Btn stop = new Btn(act); stop.setText("إيقاف"); stop.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(Theme.dpi(act,96), Theme.dpi(act,46));
        slp.leftMargin = Theme.dpi(act, 8); stop.setLayoutParams(slp);
        // Stopping uses the same "adhan" key that testAdhan passes to request, so it ends the test
        // playback started here.
        stop.setOnClick(c -> AudioPriorityManager.get(act).stop("adhan"));
        tb.addView(play); tb.addView(stop);
        test.addView(tb);
        Btn tnotif = new Btn(act); tnotif.setText("إشعار تجريبي"); tnotif.setStyle(Btn.GHOST);
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 42));
        tlp.topMargin = Theme.dpi(act, 8); tnotif.setLayoutParams(tlp);
        tnotif.setOnClick(c -> Notifier.test(act));
        test.addView(tnotif);
        addCard(test);

        section("الأذونات");
        Card perm = card(10);
        perm.addView(permRow("إشعارات", notificationsOk(),
                v -> openSettings(Settings.ACTION_APP_NOTIFICATION_SETTINGS)));
        // On API 31 and above this opens the exact-alarm request screen. Older versions fall back
        // to the general settings screen.
        perm.addView(permRow("منبّه دقيق", Scheduler.canExact(act),
                v -> openSettings(Build.VERSION.SDK_INT >= 31
                        ? Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM : Settings.ACTION_SETTINGS)));
        perm.addView(permRow("تحسين البطارية", batteryOk(),
                v -> openSettings(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)));
        addCard(perm);

        gap(8);
        add(tv("لن يُشغَّل الأذان أبدًا فوق مكالمة جارية أو تلاوة قرآن، "
                + "وإذا كان الجهاز في مكالمة وقت الأذان يُسجَّل ذلك ويظهر إشعار بديل. بعض الشركات تُوقف المنبّهات بدقة أقل؛ راجع التشخيص في «عن سكينة».",
                11, Theme.ui, Theme.faint));
    }

    /** One reciter row: title, source line and a pick chip whose text shows
     *  the selection, not just its colour. */
    private LinearLayout muezzinRow(int which, String title, String source) {
        LinearLayout m = row(); m.setGravity(Gravity.CENTER_VERTICAL);
        m.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        m.setPadding(Theme.dpi(act,6), Theme.dpi(act,10), Theme.dpi(act,6), Theme.dpi(act,10));
        LinearLayout tv2 = new LinearLayout(act); tv2.setOrientation(LinearLayout.VERTICAL);
        tv2.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        // A row is active only when the stored reciter equals its index. Its title colour, chip
        // text and chip state all come from this one flag.
        boolean active = prefs.reciter() == which;
        LinearLayout trow = row(); trow.setGravity(Gravity.CENTER_VERTICAL);
        trow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        TextView tt = tv(title, 13.5f, Theme.uiMedium, active ? Theme.gold : Theme.ink);
        tt.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        trow.addView(tt);
        Chip pick = new Chip(act);
        pick.setText(active ? "مختار" : "اختيار");
        pick.setSelected2(active);
        LinearLayout.LayoutParams plpc = new LinearLayout.LayoutParams(Theme.dpi(act,76), Theme.dpi(act,34));
        plpc.setMarginStart(Theme.dpi(act, 10));
        pick.setLayoutParams(plpc);
        // Rebuilding the page after saving makes both reciter rows re-read prefs, so the chip text
        // and title colour move to the newly picked row.
        pick.setOnClickListener(c -> { prefs.setReciter(which); nav().rebuild(); });
        trow.addView(pick);
        tv2.addView(trow);
        tv2.addView(tv(source, 11, Theme.ui, Theme.muted));
        m.addView(tv2);
        return m;
    }

    /** One permission row with a status label and, when not granted, an open-settings button. */
    private LinearLayout permRow(String label, boolean ok, View.OnClickListener fix) {
        LinearLayout r = row(); r.setGravity(Gravity.CENTER_VERTICAL);
        r.setPadding(Theme.dpi(act,6),Theme.dpi(act,10),Theme.dpi(act,6),Theme.dpi(act,10));
        LinearLayout l = new LinearLayout(act); l.setOrientation(LinearLayout.VERTICAL);
        l.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        l.addView(tv(label, 13.5f, Theme.uiMedium, Theme.ink));
        l.addView(tv(ok ? "ممنوح" : "غير ممنوح — قد يمنع الأذان",
                11, Theme.ui, ok ? Theme.gold : Theme.danger));
        r.addView(l);
        // The settings button appears only when the permission is missing. A granted row shows
        // just its status line.
        if (!ok) {
            Btn b = new Btn(act); b.setText("فتح"); b.setStyle(Btn.OUTLINE);
            b.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act,72), Theme.dpi(act,34)));
            b.setOnClick(fix); r.addView(b);
        }
        return r;
    }

    private boolean notificationsOk() {
        // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so notifications count as
        // allowed.
        if (Build.VERSION.SDK_INT < 33) return true;
        return act.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }
    private boolean batteryOk() {
        PowerManager pm = (PowerManager) act.getSystemService(Context.POWER_SERVICE);
        // If no PowerManager is returned, the app is reported as not exempt, and the row shows its
        // settings button.
        return pm != null && pm.isIgnoringBatteryOptimizations(act.getPackageName());
    }
    private void openSettings(String action) {
        // The package names this app for the screens that show one app's settings. A failure to
        // start the activity, such as a device with no matching settings screen, is swallowed and
        // the tap does nothing.
        try { act.startActivity(new Intent(action).putExtra(Settings.EXTRA_APP_PACKAGE, act.getPackageName())); }
        catch (Exception e) { /* best effort */ }
    }

    private void testAdhan() {
        // A reciter value of 1 plays the adhan_fakhry recording, and any other value plays
        // adhan_full. The URI points at the raw resource through the app's package name.
        Uri u = Uri.parse("android.resource://" + act.getPackageName() + "/"
                + (prefs.reciter()==1 ? R.raw.adhan_fakhry : R.raw.adhan_full));
        // The callback ignores its result, so if the request is not granted, nothing is shown to
        // the user.
        AudioPriorityManager.get(act).request(30, "adhan", u,
                false, ok -> {}, 0);
    }

    /**
     * The mapping is 5 to 1, 10 to 2, 15 to 3, and everything else to 0, matching the segment
     * order on the pre-reminder picker.
     */
    private int preIndex(int m){ return m==5?1:m==10?2:m==15?3:0; }
    private int preMinutes(int i){ switch(i){case 1:return 5;case 2:return 10;case 3:return 15;default:return 0;} }
}
