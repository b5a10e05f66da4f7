/*
 * Runs a first start: onboarding appears without the bottom bar, and picking a city stores
 * Alexandria. A seeded GPS fix is then used once permission request 11 is granted. Choosing Umm
 * al-Qura stores method 3, and finishing marks onboarding done, schedules alarms and shows Home
 * with the bar.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;

/** J2: first run — city, last known fix through permission 11, method, finish to Home. */
public class OnboardTest extends AppCase {
    @Test public void firstRunLeadsHome() {
        start();
        assertTrue(screen() instanceof OnboardScreen);
        assertNull("no bottom bar while onboarding", first(act.getWindow().getDecorView(), BottomNav.class));
        tap("اختر مدينة");
        assertEquals("الإسكندرية", prefs().cityName());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.5); fix.setLongitude(39.2); fix.setTime(System.currentTimeMillis());
        // The last known fix is seeded before the tap so that a location is already available when
        // the permission result arrives.
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        tap("استخدم موقعي");
        assertEquals(11, shadowOf(act).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is first recorded on the shadow application. The activity's callback is then
        // called directly with the same request code 11.
        act.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs().useGps());
        assertEquals(21.5, prefs().lat(), 1e-4);
        assertNotNull(findPart("موقعي: 21.5000"));

        choose("أم القرى");
        assertEquals(3, prefs().method());
        tap("ابدأ استخدام سكينة");
        assertTrue(prefs().onboarded());
        assertFalse("alarms armed", alarms().getScheduledAlarms().isEmpty());
        assertTrue(screen() instanceof HomeScreen);
        assertNotNull(first(act.getWindow().getDecorView(), BottomNav.class));
    }
}
