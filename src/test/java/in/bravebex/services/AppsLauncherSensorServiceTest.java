/*
 * Feeds fake accelerometer readings to AppsLauncherSensorService and checks when it opens
 * MainActivity. An accelerometer is registered with the shadow sensor manager before the service
 * is created, so the service finds one when it starts. Each hold then sends one reading to
 * whatever listeners are registered. Only upright, then sideways, then upright again starts the
 * launcher and makes the service stop itself.
 */
package in.bravebex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import in.bravebex.launcher.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Turn to return: accelerometer readings through Robolectric's sensor manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsLauncherSensorServiceTest {
    private SensorManager sensorManager;
    private AppsLauncherSensorService service;

    @Before
    public void setUp() {
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        service = Robolectric.buildService(AppsLauncherSensorService.class).create().get();
    }

    private void hold(float x, float y) {
        // With z at zero, gravity stays in the screen's plane, along x for sideways or y for
        // upright.
        hold(x, y, 0F);
    }

    private void hold(float x, float y, float z) {
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    private Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sidewaysThenUprightOpensTheLauncherAndStops() {
        hold(0F, 9.8F);
        hold(9.8F, 0F);
        hold(0F, 9.8F);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void uprightOrSidewaysAloneOpensNothing() {
        hold(0F, 9.8F);
        // Turning upside down, or flipping between the two sideways directions, is not the
        // sideways-then-upright sequence, so no activity starts and the service keeps running.
        hold(0F, -9.8F);
        assertNull(nextActivity());
        hold(9.8F, 0F);
        hold(-9.8F, 0F);
        assertNull(nextActivity());
        // Laid flat, the orientation is unknown: not an upright turn.
        hold(0F, 0F, 9.8F);
        assertNull(nextActivity());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }
}
