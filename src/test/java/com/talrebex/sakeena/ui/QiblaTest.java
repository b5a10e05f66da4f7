/*
 * Checks the bearing function against two cities to within 0.2 degrees, then checks the screen's
 * bearing for the stored place and its no-compass message. It then registers a rotation-vector
 * sensor, reopens the screen so the sensor is seen, and feeds it one reading.
 */
package com.talrebex.sakeena.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** J18: the bearing from the stored place; a live heading when a compass exists. */
public class QiblaTest extends AppCase {
    @Test public void bearingAndCompass() {
        assertEquals("London", 119.0, QiblaScreen.qiblaBearing(51.5074, -0.1278), 0.2);
        assertEquals("Jakarta", 295.2, QiblaScreen.qiblaBearing(-6.2088, 106.8456), 0.2);
        more("القبلة");
        assertNotNull("Cairo", findPart("إلى الكعبة: 136.1°"));
        assertNotNull(findPart("لا يوجد حساس بوصلة"));

        Sensor rv = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(app().getSystemService(SensorManager.class)).addSensor(rv);
        act.onBackPressed();
        tap("القبلة");
        QiblaScreen q = (QiblaScreen) screen();
        // The quaternion (0, 0, 0, 1) is the identity rotation, so the heading shown is 0°.
        q.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(rv).setValues(new float[]{0, 0, 0, 1}).build());
        assertNotNull(findPart("اتجاه الجهاز: 0°"));
    }
}
