package com.zk.adengine.lk_sdkwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.zk.adengine.lk_interfaces.EngineCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The controller is built with sdkType 2, as checked in the first test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorSoundControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorSoundController controller = new SensorSoundController(context, 2, 0, 0);
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    private final ShadowSensorManager sensors = shadowOf(sensorManager);
    private final List<String> calls = new ArrayList<>();

    /**
     * Records each EngineCallback call as its method name plus the argument list.
     */
    private EngineCallback recorder() {
        return (EngineCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{EngineCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build());
    }

    private String variable(String name) {
        return controller.getSdk().getVariable(name);
    }

    @Test
    public void hostsOneEngineViewAndForwardsItsEventsUntilReleased() {
        // The screen is taken as landscape, and the bitmap cache's screenWidth gets the
        // controller's height.
        assertTrue(controller.screenWidth >= controller.screenHeight);
        assertEquals(controller.screenHeight, controller.bitmapCache.screenWidth);
        assertEquals(2, controller.getSdk().sdkType);
        // Before any view exists a touch reaches no callback, so calls stays empty here.
        controller.onTouchDown(null, 1, 2);

        View view = controller.createView("ad.xml", recorder());
        // Only one engine view is kept: a second createView returns the first view.
        assertSame(view, controller.createView("other.xml", recorder()));
        controller.onTouchDown(null, 1, 2);
        controller.onTouchUp(null, 3, 4);
        controller.reportClick("click", 1, 2, 3, null);
        // A text event with a null name is not forwarded. Only the "text" one is recorded.
        controller.reportTextEvent(null, 1, "t");
        controller.reportTextEvent("text", 1, "t");
        controller.onClose();
        assertEquals(Arrays.asList("onTouchDown[null, 1, 2]", "onTouchUp[null, 3, 4]",
                "reportClick[click, 1, 2, 3, null]", "reportTextEvent[text, 1, t]", "onClose"), calls);
        assertTrue(controller.createBitmap(2, 2, Bitmap.Config.ARGB_8888) != null);

        // After release createBitmap returns null and createView builds a new view.
        controller.release();
        assertTrue(controller.getSdk().released);
        assertNull(controller.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertNotSame(view, controller.createView("ad.xml", recorder()));
    }

    @Test
    public void playsSoundsLoadingThemOnFirstUseAndVibrates() {
        // c.ogg is played without loadSound, so playSound loads an unknown path on first use.
        controller.playSound("/sdcard/c.ogg", 1f, false, true);
        controller.loadSound("/sdcard/a.ogg");
        controller.playSound("/sdcard/a.ogg", 1f, false, false);
        controller.playSound("/sdcard/b.ogg", 0.5f, true, true);
        SoundPool pool = ReflectionHelpers.getField(controller, "soundPool");
        ShadowSoundPool shadowPool = shadowOf(pool);
        assertTrue(shadowPool.wasPathPlayed("/sdcard/a.ogg"));
        assertTrue(shadowPool.wasPathPlayed("/sdcard/c.ogg"));
        // Looping playback is passed to SoundPool as loop -1, which repeats until stopped.
        assertEquals(-1, shadowPool.getPathPlaybacks("/sdcard/b.ogg").get(0).loop);

        controller.vibrate(40);
        assertEquals(40, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void accelerometerSetsSmoothedAxesTiltAndCountsShakes() {
        // With no accelerometer present nothing is registered. The call after the sensor is added
        // does register.
        controller.startSensor("accelerometer", new String[]{"ax", "ay", "az"});
        assertTrue(sensors.getListeners().isEmpty());
        Sensor accel = addSensor(Sensor.TYPE_ACCELEROMETER);
        // A null name skips that axis, so ay is never set.
        controller.startSensor("accelerometer", new String[]{"ax", null, "az", "tilt"});
        assertTrue(sensors.hasListener(controller, accel));

        // An x of 10 reads back as 1.5, so the axes are smoothed, not copied.
        send(accel, 10f, 0f, 1f);
        assertEquals("1.5", variable("ax"));
        assertNull(variable("ay"));
        // Tilt stays unset on the first sample and reads 45.0 after y rises to 4.9.
        assertNull(variable("tilt"));
        send(accel, 10f, 4.9f, 1f);
        assertEquals("45.0", variable("tilt"));
        // Only z's sign changes here, and tilt goes from 45.0 to 180.0.
        send(accel, 10f, 4.9f, -1f);
        assertEquals("180.0", variable("tilt"));

        // A jump to 20 then to 18 on another axis counts one shake. The next jump inside the same
        // second is not counted.
        send(accel, 20f, 0f, 0f);
        send(accel, 0f, 18f, 0f);
        assertEquals("1", variable("shake"));
        send(accel, 0f, 0f, 0f);
        send(accel, 0f, 0f, 18f);
        assertEquals("1", variable("shake"));
        // After 1001 ms the same jump counts again, so shakes are counted at most about once a
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        send(accel, 0f, 0f, 0f);
        send(accel, 0f, 0f, 18f);
        assertEquals("2", variable("shake"));

        // pause unregisters the listener, and resumeSensor registers it again on the same sensor.
        controller.pause();
        assertFalse(sensors.hasListener(controller));
        controller.resumeSensor();
        assertTrue(sensors.hasListener(controller, accel));
        send(accel, 3f, 0f, 1f);
        send(accel, 3f, 4.9f, 1f);
        assertEquals("45.0", variable("tilt"));
    }

    @Test
    public void gyroscopeScalesAxesAndAccumulatesTheTilt() {
        // With no gyroscope present, "gyroscope" falls back to the accelerometer.
        Sensor accel = addSensor(Sensor.TYPE_ACCELEROMETER);
        controller.startSensor("gyroscope", new String[]{"gx", "gy", "gz", "tilt"});
        assertTrue(sensors.hasListener(controller, accel));
        controller.release();

        Sensor gyro = addSensor(Sensor.TYPE_GYROSCOPE);
        // This controller has sdkType 0, and a gyroscope is now present.
        SensorSoundController gyroController = new SensorSoundController(context, 0, 100, 200);
        gyroController.startSensor("gyroscope", new String[]{"gx", "gy", "gz", "tilt"});
        assertTrue(sensors.hasListener(gyroController, gyro));
        // Each sample of 11.5 adds 45.0 to tilt, so tilt accumulates: 45.0, then 90.0.
        send(gyro, 11.5f, 0f, 1f);
        assertEquals("45.0", gyroController.getSdk().getVariable("tilt"));
        // On the second sample gx reads 115.0 for a raw 11.5, and gy stays 0.0.
        send(gyro, 11.5f, 0f, 1f);
        assertEquals("115.0", gyroController.getSdk().getVariable("gx"));
        assertEquals("0.0", gyroController.getSdk().getVariable("gy"));
        assertEquals("90.0", gyroController.getSdk().getVariable("tilt"));
    }
}
