/*
 * Runs the first-launch flow: it shows the branding, lets the user choose a location either from a
 * list of cities or from the device's last known position, and lets them choose a calculation
 * method. City and method choices are saved to Prefs as soon as they are made, and a GPS fix is
 * saved once it is read. The start button saves the final location if none came from GPS, marks
 * onboarding done and schedules all alarms. The location permission request goes out with code 11,
 * and its result arrives through onPermissions, which then reads the position.
 */
package com.talrebex.sakeena.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.MainActivity;
import com.talrebex.sakeena.core.Cities;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Scheduler;

import java.util.Locale;
import java.util.TimeZone;

/**
 * First-run screen: logo and name, location, calculation method and adhan
 * notes, then a button that saves the choices and schedules the alarms.
 */
class OnboardScreen extends Screen {
    private Prefs p;
    /**
     * Keeps its value between onShow calls, so if the saved city name matches no entry (for
     * example after a GPS fix), the earlier index is kept.
     */
    private int cityIndex = 0;
    private TextView cityValue;
    private Segmented methodSeg;

    OnboardScreen(Activity activity) { super(activity); }
    @Override public String navTitle() { return "البداية"; }

    @Override public void onShow() {
        clear();
        p = Prefs.get(act);
        // Compares every entry, so if two cities share a name the last one wins.
        for (int i = 0; i < Cities.ALL.length; i++)
            if (Cities.ALL[i].name.equals(p.cityName())) cityIndex = i;

        // ---- logo + name ----
        LinearLayout head = new LinearLayout(act);
        head.setOrientation(LinearLayout.VERTICAL);
        head.setGravity(Gravity.CENTER);
        head.setPadding(0, Theme.dpi(act, 30), 0, Theme.dpi(act, 10));
        // If the logo asset cannot be opened or decoded, the header is built without the image.
        try (java.io.InputStream is = act.getAssets().open("logo_mark.png")) {
            Bitmap bmp = BitmapFactory.decodeStream(is);
            ImageView iv = new ImageView(act);
            iv.setImageBitmap(bmp);
            head.addView(iv, new LinearLayout.LayoutParams(Theme.dpi(act, 118), Theme.dpi(act, 118)));
        } catch (Exception ignored) {}
        TextView nameAr = tv("سَكِينَة", 40, Theme.serifBold, Theme.gold);
        nameAr.setGravity(Gravity.CENTER);
        head.addView(nameAr);
        TextView nameEn = tv("S A K E E N A", 11, Theme.uiMedium, Theme.muted);
        nameEn.setGravity(Gravity.CENTER);
        nameEn.setLetterSpacing(0.28f);
        head.addView(nameEn);
        TextView tag = tv("اجعل للقرآن سكينةًا، وللصلاة سكينةًا، وللذكر سكينةًا في كل يوم.",
                13.5f, Theme.serif, Theme.ink);
        tag.setGravity(Gravity.CENTER);
        tag.setPadding(Theme.dpi(act, 16), Theme.dpi(act, 14), Theme.dpi(act, 16), 0);
        head.addView(tag);
        add(head);

        // ---- location ----
        section("موقعك");
        Card loc = card(16);
        loc.addView(tv("يُحسب الأذان على جهازك من إحداثياتك، دون إرسالها لأي خدمة.",
                12, Theme.ui, Theme.muted));
        // Filled in before any location is chosen, so it shows the matched or default city;
        // readGps and cycleCity overwrite this view later.
        cityValue = tv(Cities.ALL[cityIndex].label(), 15, Theme.uiSemi, Theme.ink);
        cityValue.setPadding(0, Theme.dpi(act, 12), 0, Theme.dpi(act, 8));
        loc.addView(cityValue);
        LinearLayout locRow = row();
        Btn gps = new Btn(act);
        gps.setText("استخدم موقعي");
        gps.setStyle(Btn.OUTLINE);
        gps.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 44), 1));
        gps.setOnClick(v -> requestGps());
        Btn city = new Btn(act);
        city.setText("اختر مدينة");
        city.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams lpC = new LinearLayout.LayoutParams(0, Theme.dpi(act, 44), 1);
        lpC.leftMargin = Theme.dpi(act, 8);
        city.setLayoutParams(lpC);
        // Each press moves to the next city and saves it at once.
        city.setOnClick(v -> cycleCity());
        locRow.addView(gps);
        locRow.addView(city);
        loc.addView(locRow);
        addCard(loc);

        // ---- method ----
        section("طريقة الحساب");
        Card mc = card(16);
        mc.addView(tv("اختر الطريقة المعتمدة في بلدك. يمكن تغييرها لاحقًا من الإعدادات.",
                12, Theme.ui, Theme.muted));
        methodSeg = new Segmented(act);
        methodSeg.setOptions(new String[]{"مصر", "أم القرى", "رابطة العالم", "كراتشي"},
                methodToSeg(p.method()));
        LinearLayout.LayoutParams lpS = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44));
        lpS.topMargin = Theme.dpi(act, 12);
        methodSeg.setLayoutParams(lpS);
        // The method is saved on every pick, but no rescheduling happens until finishOnboarding.
        methodSeg.setOnPick(i -> p.setMethod(segToMethod(i)));
        mc.addView(methodSeg);
        addCard(mc);

        // ---- adhan notes ----
        section("الأذان");
        Card ac = card(16);
        ac.addView(tv("سيشغّل سكينة الأذان كاملًا في وقته، من تسجيل مخزَّن داخل التطبيق، ويعمل دون إنترنت.",
                12, Theme.ui, Theme.muted));
        TextView warn = tv("يمكنك تغيير كل صلاة على حدة، أو اختيار تذكير صامت، من شاشة الأذان.",
                11.5f, Theme.ui, Theme.gold);
        warn.setPadding(0, Theme.dpi(act, 8), 0, 0);
        ac.addView(warn);
        addCard(ac);

        gap(18);
        Btn go = new Btn(act);
        go.setText("ابدأ استخدام سكينة");
        go.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 54)));
        go.setOnClick(v -> finishOnboarding());
        add(go);
        gap(10);
        TextView foot = tv("لا حساب، ولا إعلانات، ولا اشتراك. بياناتك تبقى على جهازك.",
                11, Theme.ui, Theme.faint);
        foot.setGravity(Gravity.CENTER);
        add(foot);
    }

    /**
     * Code 11 matches the request in requestGps, and a denied request leaves the current city in
     * place.
     */
    @Override public void onPermissions(int code, boolean granted) {
        if (code == 11 && granted) readGps();
    }

    /**
     * Links stored method numbers to segment positions: 3 to 1, 0 to 2, 4 to 3, and anything else
     * to 0. segToMethod reverses this, with segment 0 storing 2.
     */
    private int methodToSeg(int m) { return m == 3 ? 1 : (m == 0 ? 2 : (m == 4 ? 3 : 0)); }
    private int segToMethod(int i) { return i == 1 ? 3 : (i == 2 ? 0 : (i == 3 ? 4 : 2)); }

    private void cycleCity() {
        // Wraps back to 0 after the last city.
        cityIndex = (cityIndex + 1) % Cities.ALL.length;
        Cities.City c = Cities.ALL[cityIndex];
        cityValue.setText(c.label());
        // The false flag means a later finishOnboarding saves this city again instead of keeping a
        // GPS position.
        p.setLocation(c.lat, c.lng, c.name, c.tz, false);
    }

    private void requestGps() {
        if (act.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // The code 11 here is the one onPermissions checks before calling readGps.
            act.requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 11);
            return;
        }
        readGps();
    }

    /**
     * Uses only cached fixes, so a device with no recent position gets the "not found" message
     * rather than a wait for a new fix.
     */
    void readGps() {
        try {
            LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Newest last-known fix across all enabled providers
            for (String prov : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(prov);
                // Compares fix times, so an older fix from one provider never replaces a newer one
                // from another.
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            if (best == null) {
                cityValue.setText("لم يُعثر على موقع محفوظ — اختر مدينة");
                return;
            }
            // A GPS position takes the device's default time zone, while a city brings its own tz.
            String tz = TimeZone.getDefault().getID();
            p.setLocation(best.getLatitude(), best.getLongitude(), "موقعي", tz, true);
            // Locale.US forces ASCII digits and a dot separator, so a latitude of 30.04441 shows
            // as 30.0444.
            cityValue.setText(String.format(Locale.US, "موقعي: %.4f, %.4f",
                    best.getLatitude(), best.getLongitude()));
        } catch (Exception e) {
            cityValue.setText("تعذّر قراءة الموقع — اختر مدينة");
        }
    }

    private void finishOnboarding() {
        // Without a GPS fix, save the selected city before scheduling.
        Cities.City c = Cities.ALL[cityIndex];
        if (!p.useGps()) p.setLocation(c.lat, c.lng, c.name, c.tz, false);
        // The location is saved before scheduling because Scheduler.scheduleAll runs straight
        // after and needs it.
        p.setOnboarded(true);
        Scheduler.scheduleAll(act);
        // Opening the first tab is skipped if the host is not MainActivity.
        if (act instanceof MainActivity) ((MainActivity) act).openTab(0);
    }
}
