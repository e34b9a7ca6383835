/*
 * Acts as the engine host for one ad view. It builds the SdkClient and BitmapCache, hands out
 * bitmaps, plays sounds through a SoundPool created on first use, and forwards touch, report and
 * close calls to the EngineCallback given to createView. startSensor picks and registers a sensor;
 * onSensorChanged then writes filtered axis values, a derived tilt angle and a shake counter into
 * SDK variables named by the keys it was given. pause and resumeSensor unregister and re-register
 * that listener and pause or resume sounds, and release tears it all down. The callback, sensor
 * state and sound maps are shared across all of these calls.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zk.adengine.bitmap.BitmapCache;
import com.zk.adengine.lk_interfaces.BitmapHandle;
import com.zk.adengine.lk_interfaces.EngineCallback;
import com.zk.adengine.lk_interfaces.EngineHost;
import com.zk.adengine.lk_sdk.SdkClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SensorSoundController implements SensorEventListener, EngineHost {
    /**
     * updateScreenSize fills these with the longer display side in screenWidth and the shorter in
     * screenHeight; both stay 0 when the constructor is given two nonzero sizes.
     */
    public int screenWidth;
    public int screenHeight;
    private Context context;
    protected BitmapCache bitmapCache;
    private View view;
    /**
     * Maps a sound path to the sample ID returned by SoundPool.load.
     */
    private HashMap<String, Integer> soundIds;
    private SoundPool soundPool;
    /**
     * Stream ID returned by the last play call; 0 means there is nothing to stop.
     */
    private int streamId;
    /**
     * Set by createView; forwarded calls are dropped while it is null.
     */
    private EngineCallback listener;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Low-pass filtered accelerometer axes, reset to zeros by each startSensor.
     */
    private float[] sensorValues;
    /**
     * Copy of the action names given to startSensor: entries 0 to 2 name the per-axis variables,
     * and entry 3 names the tilt angle variable.
     */
    private String[] sensorKeys;
    private SdkClient sdk;
    /**
     * Tracks whether this object is registered with the SensorManager, so start, pause and resume
     * never register twice.
     */
    private boolean sensorRegistered;
    /**
     * Accelerometer baseline used by processSensorEvent, captured from the first event after
     * startup or resumeSensor.
     */
    private boolean hasLastAccel = false;
    private float lastAccelX = 0.0F;
    private float lastAccelY = 0.0F;
    /**
     * Running totals of all gyroscope readings, kept across pause and resume.
     */
    private float gyroOffsetX;
    private float gyroOffsetY;
    private float gyroOffsetZ;
    /**
     * Latched after a counted shake so one movement is counted once; lastShakeTime holds when it
     * was counted.
     */
    private boolean shaking;
    private long lastShakeTime;

    /**
     * Builds the SDK client with this object as its host. When either size is 0, the display is
     * measured and the cache gets the shorter side as width and the longer as height, so a
     * measured 2340x1080 becomes 1080x2340. Otherwise the given sizes go to the cache unchanged.
     */
    public SensorSoundController(Context context, int sdkType, int screenWidth, int screenHeight) {
        this.context = context;
        this.sdk = new SdkClient(context, this);
        this.sdk.setSdkType(sdkType);
        this.bitmapCache = new BitmapCache();
        if (screenWidth == 0 || screenHeight == 0) {
            this.updateScreenSize();
            // the screenHeight field holds the shorter side
            screenWidth = this.screenHeight;
            screenHeight = this.screenWidth;
        }

        this.bitmapCache.setScreenSize(screenWidth, screenHeight);
        this.bitmapCache.setFlags(0);
        this.bitmapCache.setHost(this);
    }

    /**
     * Starts from DisplayMetrics, then prefers the full physical size: on API 15 to 16 through
     * reflected getRawWidth and getRawHeight, and on API 17 and later through getRealSize. A
     * failed reflective call prints its trace and keeps the earlier values. Without a context
     * nothing is measured.
     */
    private void updateScreenSize() {
        if (this.context != null) {
            WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
            Display d = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            d.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method mGetRawH = null;
                Method mGetRawW = null;

                try {
                    mGetRawW = Display.class.getMethod("getRawWidth");
                    width = (Integer)mGetRawW.invoke(d);
                    mGetRawH = Display.class.getMethod("getRawHeight");
                    height = (Integer)mGetRawH.invoke(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Point realSize = new Point();
                    Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
                    mGetRealSize.invoke(d, realSize);
                    width = realSize.x;
                    height = realSize.y;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // keep width as the longer side
            if (width <= height) {
                int t = width;
                width = height;
                height = t;
            }

            this.screenHeight = height;
            this.screenWidth = width;
        }
    }

    public SdkClient getSdk() {
        return this.sdk;
    }

    /**
     * Only the first call builds the view through the SDK. Later calls return that same view but
     * still replace the callback, so events go to the newest callback. Synchronized so two threads
     * cannot both build a view.
     */
    public synchronized View createView(String article, EngineCallback callback) {
        this.listener = callback;
        if (this.view == null) {
            this.view = this.sdk.createView(article, callback);
        }

        return this.view;
    }

    @Override
    public BitmapHandle createBitmap(int width, int height, Bitmap.Config config) {
        // Returns null once release has cleared the cache, and so does loadBitmap.
        return this.bitmapCache != null ? this.bitmapCache.createBitmap(width, height, config) : null;
    }

    @Override
    public BitmapHandle loadBitmap(String path, float ratio, int maxWidth) {
        return this.bitmapCache != null ? this.bitmapCache.loadBitmap(path, ratio, maxWidth) : null;
    }

    @Override
    public void noOp() {
    }

    @Override
    public void vibrate(long milliseconds) {
        // Any failure, including a missing vibrator service, is printed and ignored.
        try {
            Vibrator vb = (Vibrator)this.context.getSystemService("vibrator");
            vb.vibrate(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startActivity(Intent intent) {
        // Failures to start the activity are swallowed, so the caller gets no signal.
        try {
            this.context.startActivity(intent);
        } catch (Throwable e) {
        }

    }

    @Override
    public void clearBitmaps() {
        if (this.bitmapCache == null) {
            return;
        }

        this.bitmapCache.clear();
    }

    @Override
    public void vibrateShort() {
        // Delegates to the cache with a fixed 300 ms instead of using vibrate here.
        this.bitmapCache.vibrate(300L);
    }

    @Override
    public void onTouchDown(MotionEvent event, int x, int y) {
        if (this.listener != null) {
            this.listener.onTouchDown(event, x, y);
        }

    }

    @Override
    public void onTouchMove(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        if (this.listener != null) {
            this.listener.onTouchMove(event1, event2, distanceX, distanceY);
        }

    }

    @Override
    public void onTouchUp(MotionEvent event, int x, int y) {
        if (this.listener != null) {
            this.listener.onTouchUp(event, x, y);
        }

    }

    @Override
    public void onTouchCancel(MotionEvent event, int x, int y) {
    }

    @Override
    public void loadSound(String path) {
        // On first use this creates the map and a pool of up to 10 simultaneous music streams,
        // then loads the file and records its sample ID. Loading the same path again replaces the
        // stored ID, and errors are swallowed, leaving the path unmapped.
        try {
            if (this.soundIds == null) {
                this.soundIds = new HashMap();
            }

            if (this.soundPool == null) {
                this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }

            this.soundIds.put(path, this.soundPool.load(path, 1));
        } catch (Throwable e) {
        }

    }

    @Override
    public void playSound(String path, float volume, boolean stopSameSound, boolean oneLight) {
        // Unless oneLight is true, the previous stream is stopped first. stopSameSound sets loop
        // to -1, which SoundPool treats as repeating until stopped. An unknown path is loaded on
        // the spot, then played at the same volume on both channels at normal rate, and its stream
        // ID is kept for the next stop.
        try {
            if (!oneLight && this.streamId != 0) {
                this.soundPool.stop(this.streamId);
                this.streamId = 0;
            }

            int loop = 0;
            if (stopSameSound) {
                loop = -1;
            }

            Integer soundId = this.soundIds != null ? this.soundIds.get(path) : null;
            if (soundId == null) {
                this.loadSound(path);
                soundId = this.soundIds.get(path);
            }

            this.streamId = this.soundPool.play(soundId, volume, volume, 0, loop, 1.0F);
        } catch (Throwable e) {
        }

    }

    @Override
    public void reportEvent(String eventName, int value, int index, Map extParams) {
        if (this.listener != null) {
            this.listener.reportEvent(eventName, value, index, extParams);
        }

    }

    @Override
    public void reportEventWithCode(String eventName, int itemClicked, int index, int viewCode, Map extParams) {
        if (this.listener != null) {
            this.listener.reportEventWithCode(eventName, itemClicked, index, viewCode, extParams);
        }

    }

    @Override
    public void reportClick(String event, int value, int index, int viewCode, Map extParams) {
        if (this.listener != null) {
            this.listener.reportClick(event, value, index, viewCode, extParams);
        }

    }

    @Override
    public void reportEndEvent(String event, int value, int index, int viewCode, Map extParams) {
        if (this.listener != null) {
            this.listener.reportEndEvent(event, value, index, viewCode, extParams);
        }

    }

    @Override
    public void reportTextEvent(String eventName, int viewCode, String text) {
        // A null event name is dropped, and exceptions from the callback are swallowed here,
        // unlike the other report methods.
        if (eventName != null) {
            try {
                if (this.listener != null) {
                    this.listener.reportTextEvent(eventName, viewCode, text);
                }
            } catch (Throwable e) {
            }

        }
    }

    @Override
    public void startSensor(String event, String[] actionNames) {
        try {
            this.sensorManager = (SensorManager)this.context.getSystemService("sensor");
            if (this.sensorManager == null) {
                return;
            }

            int type = 0;
            if (event.equals("accelerometer")) {
                type = Sensor.TYPE_ACCELEROMETER;
            } else if (event.equals("gyroscope")) {
                type = Sensor.TYPE_GYROSCOPE;
            }

            this.sensor = this.sensorManager.getDefaultSensor(type);
            if (this.sensor == null) {
                if (type == Sensor.TYPE_ACCELEROMETER) {
                    return;
                }

                // fall back to the accelerometer when no gyroscope exists
                if (type == Sensor.TYPE_GYROSCOPE) {
                    this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (this.sensor == null) {
                        return;
                    }
                }
            }

            if (actionNames != null) {
                // Cloned so later changes to the caller's array do not affect processing; a null
                // array keeps the previous keys.
                this.sensorKeys = (String[])actionNames.clone();
            }

            // Fresh zeros restart the low-pass filter in onSensorChanged.
            this.sensorValues = new float[3];
            // A call again moves the listener from the previous sensor to this one; rate 2 is
            // SENSOR_DELAY_UI.
            if (this.sensorRegistered) {
                this.sensorManager.unregisterListener(this);
            }
            this.sensorRegistered = true;
            this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_UI);
        } catch (Throwable e) {
        }

    }

    @Override
    public void startActions(String actionName, String[] onStates, String actionName2, String[] onClick, String langId, String userInfo, String[] actionStates1, String[] actionRates2) {
    }

    /**
     * Derives one tilt angle from the current sensor and writes it as text into the variable named
     * by key 3. Any exception discards that event.
     */
    private void processSensorEvent(SensorEvent event) {
        try {
            if (this.sensor == null) {
                return;
            }

            if (this.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Later events measure their distance from this fixed baseline, not from the
                // previous event.
                if (!this.hasLastAccel) {
                    this.lastAccelX = x;
                    this.lastAccelY = y;
                    this.hasLastAccel = true;
                } else if (this.sensorKeys.length > 3) {
                    float deltaX = Math.abs(this.lastAccelX - x);
                    float deltaY = Math.abs(this.lastAccelY - y);
                    if (z < 0.0F) {
                        // With z negative, 19.6 (twice 9.8) is added to the X difference: baseline
                        // 0 and x 9.8 give |0 - 9.8 + 19.6| = 9.8.
                        deltaX = Math.abs(Math.abs(this.lastAccelX) - Math.abs(x) + 19.6F);
                    }

                    float delta = Math.max(deltaX, deltaY);
                    // Scales the larger axis difference so 9.8 maps to 90; a difference of 4.9
                    // gives 45.0.
                    float angle = delta / 9.8F * 90.0F;
                    this.sdk.setVariable(this.sensorKeys[3], "" + angle);
                }
            } else if (this.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Each reading is added to the running totals, which are stored back below, so the
                // angle reflects the sum of all readings since construction.
                x += this.gyroOffsetX;
                y += this.gyroOffsetY;
                z += this.gyroOffsetZ;
                if (this.sensorKeys.length > 3) {
                    float delta1 = Math.abs(x);
                    float delta2 = Math.abs(y);
                    float delta3 = Math.abs(z);
                    delta2 = Math.max(delta1, delta2);
                    delta3 = Math.max(delta2, delta3);
                    // The largest absolute total is scaled so 23 maps to 90; a total of 11.5 gives
                    // 45.0.
                    float angle = delta3 / 23.0F * 90.0F;
                    this.sdk.setVariable(this.sensorKeys[3], "" + angle);
                }

                this.gyroOffsetX = x;
                this.gyroOffsetY = y;
                this.gyroOffsetZ = z;
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (this.sdk != null) {
            try {
                // Writes axes 0 to 2 into the variables named by the first three keys and skips
                // null keys. The key array needs at least three entries, because a shorter or null
                // array throws and the outer catch drops the rest of the event.
                for(int i = 0; i < 3; ++i) {
                    if (this.sensorKeys[i] != null) {
                        if (this.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                            // low-pass filter for accelerometer values
                            this.sensorValues[i] = this.sensorValues[i] * 0.85F + event.values[i] * 0.15F;
                            // With these weights, a stored 0 that receives 9.8 becomes 1.47 after
                            // one event, so sudden changes reach the variable gradually.
                            this.sdk.setVariable(this.sensorKeys[i], "" + this.sensorValues[i]);
                        } else {
                            // Gyroscope and fallback-free non-accelerometer values are written
                            // unfiltered, multiplied by 10.
                            this.sdk.setVariable(this.sensorKeys[i], "" + event.values[i] * 10.0F);
                        }
                    }
                }

                if (this.sensorKeys.length > 3) {
                    this.processSensorEvent(event);
                }

                if (this.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // A shake is any axis above 17 in magnitude. shaking clears only on a reading
                    // with every axis within 17 that arrives more than 1000 ms after the counted
                    // shake, so repeated spikes before such a calm reading add just 1.
                    if (!(Math.abs(event.values[0]) > 17.0F) && !(Math.abs(event.values[1]) > 17.0F) && !(Math.abs(event.values[2]) > 17.0F)) {
                        if (Math.abs(SystemClock.uptimeMillis() - this.lastShakeTime) > 1000L) {
                            this.shaking = false;
                        }
                    } else if (!this.shaking) {
                        // The count lives in the SDK variable "shake". A missing or empty value
                        // counts as 0, so the first shake stores 1, and a non-numeric value throws
                        // and is dropped by the catch.
                        String shakeCount = this.sdk.getVariable("shake");
                        if (shakeCount == null || shakeCount.isEmpty()) {
                            shakeCount = "0";
                        }

                        int count = Integer.parseInt(shakeCount) + 1;
                        this.sdk.setVariable("shake", "" + count);
                        this.shaking = true;
                        this.lastShakeTime = SystemClock.uptimeMillis();
                    }
                }
            } catch (Throwable e) {
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClose() {
        if (this.listener != null) {
            this.listener.onClose();
        }

    }

    /**
     * Releases the SDK first, then frees and nulls the cache, pool and sound map, so later bitmap
     * and sound calls find neither. The sensor listener is unregistered only if currently
     * registered, and the view reference is dropped. An exception stops the remaining steps
     * silently.
     */
    public void release() {
        try {
            this.sdk.release();
            if (this.bitmapCache != null) {
                this.bitmapCache.release();
                this.bitmapCache = null;
            }

            if (this.soundPool != null) {
                this.soundPool.release();
                this.soundPool = null;
            }

            if (this.soundIds != null) {
                this.soundIds.clear();
                this.soundIds = null;
            }

            if (this.sensor != null && this.sensorRegistered) {
                this.sensorRegistered = false;
                this.sensorManager.unregisterListener(this);
            }

            this.view = null;
        } catch (Throwable e) {
        }

    }

    /**
     * Unregisters the listener but keeps the chosen sensor, so resumeSensor can register the same
     * one again; autoPause pauses every active stream of the pool.
     */
    public void pause() {
        try {
            this.sdk.pause();
            if (this.soundPool != null) {
                this.soundPool.autoPause();
            }

            if (this.sensor != null && this.sensorRegistered) {
                this.sensorRegistered = false;
                this.sensorManager.unregisterListener(this);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Clearing hasLastAccel makes the next accelerometer event the new tilt baseline. The listener
     * is re-registered only if a sensor was chosen and it is currently off.
     */
    public void resumeSensor() {
        try {
            this.sdk.resume();
            this.hasLastAccel = false;
            if (this.soundPool != null) {
                this.soundPool.autoResume();
            }

            if (this.sensor != null && !this.sensorRegistered) {
                this.sensorRegistered = true;
                this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_UI);
            }
        } catch (Throwable e) {
        }

    }
}
