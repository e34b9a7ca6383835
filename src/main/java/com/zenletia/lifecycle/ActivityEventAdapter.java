/*
 * Implements every ActivityEventListener method with an empty body, so a subclass overrides only
 * the events it needs. Lifecycle and focus methods do nothing. The touch, hover, generic motion
 * and key methods return false, which by the usual Android convention leaves the event unconsumed.
 */
package com.zenletia.lifecycle;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Abstract, so it has to be subclassed even though no method is left abstract.
 */
public abstract class ActivityEventAdapter implements ActivityEventListener {
    @Override
    public void onCreate(ActivityScope scope) {

    }

    @Override
    public boolean onKeyDown(ActivityScope scope, KeyEvent event) {
        // False for every key event, so subclasses must override to claim one.
        return false;
    }

    @Override
    public boolean onTouchDown(ActivityScope scope, MotionEvent event) {
        // The touch phases down, move, up and cancel each default to false independently;
        // overriding one leaves the others unhandled.
        return false;
    }

    @Override
    public void onStart(ActivityScope scope) {

    }

    @Override
    public boolean onTouchMove(ActivityScope scope, MotionEvent event) {
        return false;
    }

    @Override
    public void onResume(ActivityScope scope) {

    }

    @Override
    public void onWindowFocusChanged(ActivityScope scope, boolean hasFocus) {

    }

    @Override
    public boolean onKeyUp(ActivityScope scope, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchUp(ActivityScope scope, MotionEvent event) {
        return false;
    }

    @Override
    public void onPause(ActivityScope scope) {

    }

    @Override
    public boolean onKeyLongPress(ActivityScope scope, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchCancel(ActivityScope scope, MotionEvent event) {
        return false;
    }

    @Override
    public void onStop(ActivityScope scope) {

    }

    @Override
    public boolean onGenericMotion(ActivityScope scope, MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy(ActivityScope scope) {

    }

    @Override
    public boolean onKeyMultiple(ActivityScope scope, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onHover(ActivityScope scope, MotionEvent event) {
        return false;
    }

    /**
     * Restart defaults to an empty body as well.
     */
    @Override
    public void onRestart(ActivityScope scope) {

    }
}
