/*
 * Callback contract for one activity: lifecycle steps, window focus, touch, hover, generic motion
 * and key events. Each method receives the ActivityScope it concerns. Lifecycle and focus calls
 * return nothing, while every input call returns a boolean.
 */
package com.zenletia.lifecycle;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Activity生命周期回调
 */
public interface ActivityEventListener {
    // 核心生命周期
    void onCreate(ActivityScope scope);
    void onStart(ActivityScope scope);
    void onResume(ActivityScope scope);
    void onPause(ActivityScope scope);
    void onStop(ActivityScope scope);
    void onDestroy(ActivityScope scope);

    // 重启生命周期
    void onRestart(ActivityScope scope);

    // 窗口焦点
    void onWindowFocusChanged(ActivityScope scope, boolean hasFocus);

    // 触屏事件
    boolean onTouchDown(ActivityScope scope, MotionEvent event);
    boolean onTouchMove(ActivityScope scope, MotionEvent event);
    boolean onTouchUp(ActivityScope scope, MotionEvent event);
    boolean onTouchCancel(ActivityScope scope, MotionEvent event);

    // 触屏悬停事件
    boolean onHover(ActivityScope scope, MotionEvent event);
    // 其他元动作的事件(如鼠标滑轮，键盘内的模拟摇杆，手柄，轨迹球等)
    boolean onGenericMotion(ActivityScope scope, MotionEvent event);

    // 键盘事件
    boolean onKeyDown(ActivityScope scope, KeyEvent event);
    boolean onKeyUp(ActivityScope scope, KeyEvent event);
    /**
     * Long press is delivered separately from the down and up key events.
     */
    boolean onKeyLongPress(ActivityScope scope, KeyEvent event);
    // 重复事件
    boolean onKeyMultiple(ActivityScope scope, KeyEvent event);
}
