/*
 * Builds the settings page as a column of cards for language, theme, location, calculation method,
 * per-prayer minute offsets, tracker, app lock and backup, and applies each choice as soon as it
 * is picked. onShow clears the screen, reloads Prefs into the prefs field and rebuilds every
 * section from the stored values. Each handler writes to Prefs, calls Scheduler.scheduleAll when
 * the change alters prayer times, and calls nav().rebuild() so the page is redrawn from the new
 * state. askPin, doExport and doImport sit behind the lock and backup buttons and rely on prefs
 * having been set by onShow.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Backup;
import com.talrebex.sakeena.core.Cities;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Scheduler;

/**
 * الإعدادات: اللغة، المظهر، الموقع، حساب الوقت، تعديل الأوقات، النسخ الاحتياطي.
 *
 * <p>كل تغيير هنا يطبّق فورًا (يُعاد جدولة التنبيهات عند الحاجة).
 */
class SettingsScreen extends Screen {
    /**
     * Reloaded on every onShow; all click handlers and askPin read and write through it, so they
     * assume onShow has already run.
     */
    private Prefs prefs;

    SettingsScreen(Activity a) { super(a); }

    @Override public String navTitle() { return "الإعدادات"; }

    @Override public void onShow() {
        // Removes views from an earlier pass so that repeated onShow calls do not stack duplicate
        // sections.
        clear();
        prefs = Prefs.get(act);

        LinearLayout head = row();
        LinearLayout hc = new LinearLayout(act);
        hc.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 lets the title column take all leftover width of the header row.
        hc.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        hc.addView(tv("الإعدادات", 22, Theme.serifBold, Theme.ink));
        hc.addView(tv("كل شيء يعمل على جهازك", 11.5f, Theme.ui, Theme.muted));
        head.addView(hc); add(head);
        gap(10);

        section("اللغة");
        Card langCard = card(16);
        Segmented langSeg = new Segmented(act);
        // The second argument is the preselected index, so prefs.lang() must follow the array
        // order: 0 for Arabic, 1 for English.
        langSeg.setOptions(new String[]{"العربية", "English"}, prefs.lang());
        langSeg.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44)));
        langSeg.setOnPick(i -> {
            prefs.setLang(i);
            // Clears any orientation the activity had requested before the UI is rebuilt in the
            // newly picked language.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            nav().rebuild();
        });
        langCard.addView(langSeg);
        langCard.addView(tv("العربية هي اللغة الأساسية. الإنجليزية تخص واجهة التنقل والأقسام؛ نصوص القرآن والأذكار والقصص تبقى عربية.", 11, Theme.ui, Theme.muted));
        addCard(langCard);

        section("المظهر");
        Card themeCard = card(16);
        Segmented themeSeg = new Segmented(act);
        themeSeg.setOptions(new String[]{"سكينة الليل", "سكينة الفجر"}, prefs.theme());
        themeSeg.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44)));
        themeSeg.setOnPick(i -> {
            prefs.setTheme(i);
            // Theme.init runs before rebuild so that the rebuilt views read the newly chosen
            // palette.
            Theme.init(act);
            nav().rebuild();
        });
        themeCard.addView(themeSeg);
        addCard(themeCard);

        section("الموقع");
        Card locCard = card(16);
        locCard.addView(tv(prefs.cityName() + (prefs.useGps() ? " (GPS)" : ""), 15, Theme.uiSemi, Theme.ink));
        // Locale.US keeps a dot decimal separator whatever the app language; with four decimals,
        // 21.42250 is shown as 21.4225, followed by the time-zone id.
        locCard.addView(tv(String.format(java.util.Locale.US, "%.4f, %.4f · %s", prefs.lat(), prefs.lng(), prefs.tzId()),
                11.5f, Theme.ui, Theme.muted));
        LinearLayout locBtns = row();
        locBtns.setPadding(0, Theme.dpi(act, 12), 0, 0);
        Btn change = new Btn(act); change.setText("المدينة التالية");
        change.setStyle(Btn.OUTLINE);
        change.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 42), 1));
        change.setOnClick(x -> {
            // تدوير في قائمة المدن الجاهزة
            Cities.City cur = Cities.find(prefs.cityName()), next = null;
            int idx = 0;
            // The comparison is by reference, so cur must be the same object held in Cities.ALL;
            // if it is not found, idx stays 0 and the second city is picked.
            for (int i = 0; i < Cities.ALL.length; i++) if (Cities.ALL[i] == cur) idx = i;
            // The modulo wraps the last entry back to the first: with 5 cities and idx 4, (4 + 1)
            // % 5 = 0.
            next = Cities.ALL[(idx + 1) % Cities.ALL.length];
            prefs.setLocation(next.lat, next.lng, next.name, next.tz, false);
            // A new location moves every prayer time, so all alerts are rescheduled before the
            // page is redrawn.
            Scheduler.scheduleAll(act);
            nav().rebuild();
        });
        locBtns.addView(change);
        locCard.addView(locBtns);
        addCard(locCard);

        section("الحساب");
        Card calcCard = card(16);
        calcCard.addView(tv("الطريقة", 12.5f, Theme.uiMedium, Theme.muted));
        // A row's index in METHOD_NAMES is the value stored by setMethod, and only the row
        // matching prefs.method() shows the selected label.
        for (int i = 0; i < PrayerCalc.METHOD_NAMES.length; i++) {
            ListRow mr = new ListRow(act, PrayerCalc.METHOD_NAMES[i], null,
                    prefs.method() == i ? "مختار" : "");
            mr.setShowChevron(false);
            // The lambda needs an effectively final copy of the loop counter.
            final int idx = i;
            mr.setOnClickListener(v -> { prefs.setMethod(idx); Scheduler.scheduleAll(act); nav().rebuild(); });
            calcCard.addView(mr);
        }
        TextView hlLabel = tv("خطوط العرض العالية", 12.5f, Theme.uiMedium, Theme.muted);
        hlLabel.setPadding(0, Theme.dpi(act, 12), 0, Theme.dpi(act, 6));
        calcCard.addView(hlLabel);
        Segmented hl = new Segmented(act);
        // The picked segment index is stored as the high-latitude rule and also selects the label
        // in HIGHLAT_NAMES.
        hl.setOptions(PrayerCalc.HIGHLAT_NAMES, prefs.highLats());
        hl.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 40)));
        hl.setOnPick(i -> { prefs.setHighLats(i); Scheduler.scheduleAll(act); nav().rebuild(); });
        calcCard.addView(hl);
        addCard(calcCard);

        section("ضبط المواقيت بالدقائق");
        Card adjCard = card(16);
        adjCard.addView(tv("إن اختلف تقويم مسجدك عن حساب التطبيق، اضبط كل صلاة بالدقائق.", 11.5f, Theme.ui, Theme.muted));
        // There are six rows, for indices 0 to 5 of PrayerCalc.NAMES. Each tap moves that prayer's
        // offset by one minute, with no bound set on this screen, and then reschedules alerts.
        for (int i = 0; i < 6; i++) {
            LinearLayout adjRow = row();
            adjRow.setGravity(Gravity.CENTER_VERTICAL);
            adjRow.setPadding(0, Theme.dpi(act, 6), 0, 0);
            TextView n = tv(PrayerCalc.NAMES[i], 13, Theme.uiMedium, Theme.ink);
            n.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            adjRow.addView(n);
            final int pi = i;
            Btn minus = new Btn(act); minus.setText("−"); minus.setStyle(Btn.OUTLINE);
            minus.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 40), Theme.dpi(act, 34)));
            minus.setOnClick(v -> {
                prefs.setAdjust(pi, prefs.adjust(pi) - 1); Scheduler.scheduleAll(act); nav().rebuild();
            });
            // Positive offsets get an explicit plus sign: 3 shows "+3", -2 shows "-2" and 0 shows
            // "0".
            TextView val = tv((prefs.adjust(i) > 0 ? "+" : "") + prefs.adjust(i), 13, Theme.uiSemi, Theme.gold);
            val.setGravity(Gravity.CENTER);
            val.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 44), ViewGroup.LayoutParams.WRAP_CONTENT));
            Btn plus = new Btn(act); plus.setText("+"); plus.setStyle(Btn.OUTLINE);
            plus.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 40), Theme.dpi(act, 34)));
            plus.setOnClick(v -> {
                prefs.setAdjust(pi, prefs.adjust(pi) + 1); Scheduler.scheduleAll(act); nav().rebuild();
            });
            adjRow.addView(minus); adjRow.addView(val); adjRow.addView(plus);
            adjCard.addView(adjRow);
        }
        addCard(adjCard);

        section("الخصوصية");
        Card privCard = card(16);
        LinearLayout trToggleRow = row();
        trToggleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView trl = tv("سجل الصلوات", 13.5f, Theme.uiMedium, Theme.ink);
        trl.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        trToggleRow.addView(trl);
        Toggle trToggle = new Toggle(act);
        trToggle.setOn(prefs.trackerEnabled());
        // This only stores the flag; unlike the timing settings, it neither reschedules alerts nor
        // rebuilds the page.
        trToggle.setOnChange(() -> prefs.setTrackerEnabled(trToggle.isOn()));
        trToggleRow.addView(trToggle);
        privCard.addView(trToggleRow);
        privCard.addView(tv("السجل يبقى على جهازك فقط. لا يُرسل لأي خادم ولا يظهر لأحد.", 11.5f, Theme.ui, Theme.muted));
        addCard(privCard);

        section("الخصوصية والقفل");
        Card pinCard = card(16);
        // A pinHash of 0 means no lock is set. That value decides the status text, the button
        // label and whether the remove button is added.
        pinCard.addView(tv(prefs.pinHash() == 0 ? "قفل التطبيق غير مفعّل" : "قفل التطبيق مفعّل (٤ أرقام)",
                13.5f, Theme.uiSemi, Theme.ink));
        LinearLayout pinRow = row();
        pinRow.setPadding(0, Theme.dpi(act, 10), 0, 0);
        Btn setPin = new Btn(act);
        setPin.setText(prefs.pinHash() == 0 ? "تعيين رقم سري" : "تغيير الرقم");
        setPin.setStyle(Btn.OUTLINE);
        setPin.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 42), 1));
        setPin.setOnClick(v -> askPin());
        pinRow.addView(setPin);
        if (prefs.pinHash() != 0) {
            Btn rm = new Btn(act); rm.setText("إزالة القفل"); rm.setStyle(Btn.DANGER);
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(0, Theme.dpi(act, 42), 1);
            rlp.leftMargin = Theme.dpi(act, 8); rm.setLayoutParams(rlp);
            // Removal writes 0 back and rebuilds, so the card returns to its unlocked layout.
            rm.setOnClick(v -> { prefs.setPinHash(0); nav().rebuild(); });
            pinRow.addView(rm);
        }
        pinCard.addView(pinRow);
        pinCard.addView(tv("الرقم يُخزَّن مُشفَّرًا على جهازك فقط، ولا يُرسل لأي مكان.", 11, Theme.ui, Theme.muted));
        addCard(pinCard);

        section("النسخ الاحتياطي");
        Card exp = card(16);
        exp.addView(tv("نسخة محلية بصيغة JSON تشمل إعداداتك وسجلك، تُحفظ في مجلد التنزيلات.", 12, Theme.ui, Theme.muted));
        LinearLayout expRow = row();
        expRow.setPadding(0, Theme.dpi(act, 10), 0, 0);
        Btn expBtn = new Btn(act); expBtn.setText("تصدير");
        expBtn.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 42), 1));
        expBtn.setOnClick(v -> doExport());
        expRow.addView(expBtn);
        Btn impBtn = new Btn(act); impBtn.setText("استعادة"); impBtn.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(0, Theme.dpi(act, 42), 1);
        ilp.leftMargin = Theme.dpi(act, 8); impBtn.setLayoutParams(ilp);
        impBtn.setOnClick(v -> doImport());
        expRow.addView(impBtn);
        exp.addView(expRow);
        addCard(exp);

        section("عن التطبيق");
        ListRow about = new ListRow(act, "عن سكينة", "الهوية، التراخيص، والشكر", "");
        // Both rows push a further screen onto the navigation stack instead of changing settings
        // here.
        about.setOnClickListener(v -> nav().push(Screens.ABOUT));
        add(about);
        gap(8);
        ListRow diag = new ListRow(act, "التشخيص والاختبارات",
                "تحقق من الأذونات والأصوات الآن", "");
        diag.setOnClickListener(v -> nav().push(Screens.DIAGNOSTICS));
        add(diag);
    }

    /**
     * Shows a numeric password field in a dialog. Cancel changes nothing, and the save button
     * hands the text to the length check below.
     */
    private void askPin() {
        EditText e = new EditText(act);
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        e.setHint("٤ أرقام");
        new AlertDialog.Builder(act).setTitle("رقم سري للتطبيق").setView(e)
                .setPositiveButton("حفظ", (x, y) -> {
                    String p = e.getText().toString().trim();
                    // Only trimmed input of exactly 4 characters is kept, stored as its
                    // String.hashCode; any other length closes the dialog with nothing saved.
                    if (p.length() == 4) { prefs.setPinHash(p.hashCode()); nav().rebuild(); }
                })
                .setNegativeButton("إلغاء", null).show();
    }

    /**
     * Builds the backup JSON and writes it out, then shows the location returned by
     * writeToDownloads. An exception from either step shows its message instead, and
     * String.valueOf turns a null message into the text "null".
     */
    private void doExport() {
        try {
            String json = Backup.exportJson(act);
            String where = Backup.writeToDownloads(act, json);
            new AlertDialog.Builder(act).setTitle("تم التصدير")
                    .setMessage("حُفظت النسخة في: " + where)
                    .setPositiveButton("حسنًا", null).show();
        } catch (Exception ex) {
            new AlertDialog.Builder(act).setTitle("تعذّر التصدير")
                    .setMessage(String.valueOf(ex.getMessage())).setPositiveButton("حسنًا", null).show();
        }
    }

    /**
     * Opens the system document picker limited to openable JSON files. The chosen document is
     * delivered to the activity's result callback under request code 77, and a failure to launch
     * the picker is swallowed.
     */
    private void doImport() {
        // عبر Storage Access Framework: المستخدم يختار ملف النسخة الاحتياطية.
        try {
            android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT);
            i.addCategory(android.content.Intent.CATEGORY_OPENABLE);
            i.setType("application/json");
            act.startActivityForResult(i, 77);
        } catch (Exception ex) {
            // لا يمكن فتح المحدد — تجاهل صامت
        }
    }
}
