/*
 * Receives touch phases, gesture start, fling and scroll deltas, plus a hit test by point and an
 * enabled check.
 */
package com.zk.adengine.lk_sdk.interfaces;

public interface GestureListener {
    void onTouchStart();

    void onTouchMove(float dx, float dy);

    void onTouchEnd(float dx, float dy);

    void onGestureBegin();

    boolean isInside(float x, float y);

    boolean isEnabled();

    void onFling(float velocityX, float velocityY);

    void onScroll(float dx, float dy);
}
