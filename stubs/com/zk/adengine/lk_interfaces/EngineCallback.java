package com.zk.adengine.lk_interfaces;

import android.view.MotionEvent;

import java.util.Map;

/**
 * Stand-in for the ad engine's callback type (not part of this code): told about touches, report
 * events and the close of an engine view.
 */
public interface EngineCallback {
    void onTouchDown(MotionEvent event, int x, int y);

    void onTouchMove(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);

    void onTouchUp(MotionEvent event, int x, int y);

    void reportEvent(String eventName, int value, int index, Map extParams);

    void reportEventWithCode(String eventName, int itemClicked, int index, int viewCode, Map extParams);

    void reportClick(String event, int value, int index, int viewCode, Map extParams);

    void reportEndEvent(String event, int value, int index, int viewCode, Map extParams);

    void reportTextEvent(String eventName, int viewCode, String text);

    void onClose();
}
