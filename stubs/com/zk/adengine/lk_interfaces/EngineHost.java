package com.zk.adengine.lk_interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;

/**
 * Stand-in for the ad engine's host type (not part of this code): what an engine view asks of the
 * app (bitmaps, sound, vibration, sensors, activities) besides the callback's events.
 */
public interface EngineHost extends EngineCallback {
    BitmapHandle createBitmap(int width, int height, Bitmap.Config config);

    BitmapHandle loadBitmap(String path, float ratio, int maxWidth);

    void noOp();

    void vibrate(long milliseconds);

    void startActivity(Intent intent);

    void clearBitmaps();

    void vibrateShort();

    void onTouchCancel(MotionEvent event, int x, int y);

    void loadSound(String path);

    void playSound(String path, float volume, boolean stopSameSound, boolean oneLight);

    void startSensor(String event, String[] actionNames);

    void startActions(String actionName, String[] onStates, String actionName2, String[] onClick, String langId,
                      String userInfo, String[] actionStates1, String[] actionRates2);
}
