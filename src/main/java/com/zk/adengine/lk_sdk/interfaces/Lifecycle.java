/*
 * Two callbacks that let an object react when it is resumed or paused.
 */
package com.zk.adengine.lk_sdk.interfaces;

public interface Lifecycle {
    void onResume();

    void onPause();
}
