/*
 * Posts the app's notifications: the prayer time, the reminder before it, the substitute when the
 * adhan could not play, and a test. The channels "adhan" and "rahiq" (which DiagnosticsScreen
 * checks) and a quiet one for silent prayer notices are made before each post and at start.
 */
package com.talrebex.sakeena.sched;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrebex.sakeena.MainActivity;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;

/** Notification channels and posts. */
public class Notifier {

    public static void channels(Context c) {
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager nm = c.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("adhan", "الأذان", NotificationManager.IMPORTANCE_HIGH));
        nm.createNotificationChannel(new NotificationChannel("rahiq", "رفيق الذكر", NotificationManager.IMPORTANCE_DEFAULT));
        nm.createNotificationChannel(new NotificationChannel("quiet", "تنبيهات صامتة", NotificationManager.IMPORTANCE_LOW));
    }

    public static void test(Context c) {
        post(c, "adhan", 1, "إشعار تجريبي", "الإشعارات تعمل على هذا الجهاز.");
    }

    /** The prayer's time has come; silent posts it on the quiet channel. */
    public static void prayer(Context c, int prayer, boolean silent) {
        post(c, silent ? "quiet" : "adhan", 100 + prayer, "حان وقت " + PrayerCalc.NAMES[prayer],
                Prefs.get(c).cityName());
    }

    public static void before(Context c, int prayer, int minutes) {
        post(c, "adhan", 500 + prayer, PrayerCalc.NAMES[prayer] + " بعد " + minutes + " دقيقة",
                "تذكير قبل الأذان");
    }

    /** In place of an adhan that could not play (a call, or another sound that may not be cut). */
    public static void adhanMissed(Context c, int prayer) {
        post(c, "adhan", 100 + prayer, "حان وقت " + PrayerCalc.NAMES[prayer],
                "لم يُشغَّل الأذان لأن الجهاز في مكالمة أو يشغّل صوتًا آخر.");
    }

    private static void post(Context c, String channel, int id, String title, String text) {
        channels(c);
        PendingIntent open = PendingIntent.getActivity(c, 0, new Intent(c, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        Notification n = (Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(c, channel) : new Notification.Builder(c))
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(title).setContentText(text)
                .setContentIntent(open).setAutoCancel(true).build();
        c.getSystemService(NotificationManager.class).notify(id, n);
    }
}
