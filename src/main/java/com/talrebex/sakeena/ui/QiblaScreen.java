/*
 * Shows the qibla direction for the saved location, always as a computed bearing and, when the
 * device has sensors, also as a live compass. onShow computes the bearing, builds the views, picks
 * the rotation vector sensor or else the accelerometer plus magnetometer, and registers this
 * screen as their listener. onHide unregisters it. Each sensor reading becomes an azimuth in
 * degrees from north, and update pushes both angles into the text and the dial.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Prefs;

import java.util.Locale;

/** القبلة: بوصلة بمستشعر الاتجاه إن وُجد، مع زاوية محسوبة تعمل بلا أي مستشعر. */
class QiblaScreen extends Screen implements SensorEventListener {
  /**
   * Kaaba position in degrees, the fixed destination of every bearing.
   */
  private static final double KAABA_LAT = 21.4225, KAABA_LNG = 39.8262;
  private final SensorManager sm;
  private Sensor rotVector, accel, mag;
  /**
   * r is reused on the rotation-vector path. orient receives azimuth, pitch and roll in radians
   * from getOrientation.
   */
  private final float[] r = new float[9], orient = new float[3];
  /**
   * Latest accelerometer and magnetometer readings. The legacy path needs one of each before it
   * can compute a heading.
   */
  private final float[] lastA = new float[3], lastM = new float[3];
  private boolean hasA, hasM;
  /**
   * NaN means no heading has arrived yet; both update and the dial test for it.
   */
  private float azimuth = Float.NaN;
  private double bearing;
  private QiblaDial dial;
  private TextView degrees, status;

  QiblaScreen(Activity a) { super(a); sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE); }
  @Override public String navTitle() { return "القبلة"; }

  /** اتجاه الكعبة عن شمال الموقع بالدرجات (صيغة الدائرة العظمى). */
  static double qiblaBearing(double lat, double lng) {
    double la1 = Math.toRadians(lat), la2 = Math.toRadians(KAABA_LAT);
    double dlo = Math.toRadians(KAABA_LNG - lng);
    double y = Math.sin(dlo);
    // Initial great-circle course: atan2 of sin Δlon against cos φ1·tan φ2 − sin φ1·cos Δlon,
    // which gives degrees in −180..180.
    double x = Math.cos(la1) * Math.tan(la2) - Math.sin(la1) * Math.cos(dlo);
    // Adding 360 and taking the remainder maps −45 to 315 and leaves 90 as 90.
    return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
  }

  @Override public void onShow() {
    clear();
    Prefs p = Prefs.get(act);
    bearing = qiblaBearing(p.lat(), p.lng());
    add(tv("القبلة", 22, Theme.serifBold, Theme.ink));
    add(tv("من " + p.cityName() + " إلى الكعبة: " + String.format(Locale.US, "%.1f", bearing) + "° عن الشمال", 11.5f, Theme.ui, Theme.muted));
    gap(12);
    dial = new QiblaDial(act);
    dial.setBearing((float) bearing);
    dial.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 320)));
    add(dial);
    degrees = tv("", 16, Theme.uiSemi, Theme.gold);
    degrees.setGravity(Gravity.CENTER);
    add(degrees);
    status = tv("", 11.5f, Theme.ui, Theme.muted);
    status.setGravity(Gravity.CENTER);
    add(status);
    section("المعايرة");
    Card hc = card(16);
    hc.addView(tv("ضع الهاتف على سطح مستوٍ، ثم حرّكه على شكل رقم ٨ ثلاث مرات لمعايرة البوصلة. ابتعد عن المعادن والأجهزة المغناطيسية.", 12, Theme.ui, Theme.muted));
    hc.addView(tv("إن لم تظهر قراءة، فالجهاز لا يملك حساس بوصلة موثوقًا؛ عندها استخدم الزاوية المحسوبة أعلى الشاشة مع بوصلة عادية.", 11.5f, Theme.ui, Theme.faint));
    addCard(hc);

    // The rotation vector is preferred; the accelerometer and magnetometer are only looked up when
    // it is missing.
    Sensor rv = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    if (rv != null) {
      rotVector = rv;
    } else if (sm != null) {
      // بديل قديم: تسارع + مجال مغناطيسي
      accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      mag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }
    if (sm != null) {
      if (rotVector != null) sm.registerListener(this, rotVector, SensorManager.SENSOR_DELAY_UI);
      else {
        if (accel != null) sm.registerListener(this, accel, SensorManager.SENSOR_DELAY_UI);
        if (mag != null) sm.registerListener(this, mag, SensorManager.SENSOR_DELAY_UI);
      }
    }
    // Without a rotation vector or a magnetometer no heading can be formed, so the computed angle
    // is the only answer.
    if (rotVector == null && mag == null) {
      status.setText("لا يوجد حساس بوصلة في هذا الجهاز — استخدم الزاوية المحسوبة.");
    }
    // Fills the text with the bearing at once, before any sensor event arrives.
    update();
  }

  /**
   * Unregisters from every sensor in one call, so no readings arrive while the screen is hidden.
   */
  @Override public void onHide() { if (sm != null) sm.unregisterListener(this); }

  @Override public void onSensorChanged(SensorEvent e) {
    if (e.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
      SensorManager.getRotationMatrixFromVector(r, e.values);
      SensorManager.getOrientation(r, orient);
      azimuth = (float) Math.toDegrees(orient[0]);
      // After conversion the angle lies in −180..180, so for example −30 becomes 330.
      if (azimuth < 0) azimuth += 360;
      update();
    } else if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      // Copying into fields keeps the latest reading of each sensor until the other arrives.
      // Either reading triggers a recompute once both are known.
      System.arraycopy(e.values, 0, lastA, 0, 3); hasA = true; computeLegacy();
    } else if (e.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      System.arraycopy(e.values, 0, lastM, 0, 3); hasM = true; computeLegacy();
    }
  }
  private void computeLegacy() {
    if (!hasA || !hasM) return;
    float[] rr = new float[9];
    // The orientation is only updated when getRotationMatrix reports success; otherwise the last
    // azimuth stays.
    if (SensorManager.getRotationMatrix(rr, null, lastA, lastM)) {
      SensorManager.getOrientation(rr, orient);
      azimuth = (float) Math.toDegrees(orient[0]);
      if (azimuth < 0) azimuth += 360;
      update();
    }
  }
  @Override public void onAccuracyChanged(Sensor s, int i) { }

  private void update() {
    // The views exist only after onShow, so earlier calls do nothing.
    if (degrees == null) return;
    if (Float.isNaN(azimuth)) {
      degrees.setText(String.format(Locale.US, "%.1f°", bearing));
      // Only an empty status is filled, so the no-sensor message set in onShow stays visible.
      if (status.getText().length() == 0) status.setText("بانتظار قراءة البوصلة…");
    } else {
      // Turn still needed from where the phone points. A bearing of 136 with a heading of 100
      // gives 36, and with a heading of 200 gives 296.
      float toKaaba = (float) ((bearing - azimuth + 360) % 360);
      degrees.setText(String.format(Locale.US, "%.1f° عن الشمال  ·  %.0f° من اتجاه هاتفك", bearing, toKaaba));
      status.setText("اتجاه الجهاز: " + String.format(Locale.US, "%.0f", azimuth) + "° — أدر الهاتف حتى يشير السهم للأعلى");
    }
    if (dial != null) dial.setAzimuth(azimuth);
  }
}
