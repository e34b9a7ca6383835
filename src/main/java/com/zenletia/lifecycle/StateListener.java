/*
 * Notified with the scope whose state changed; getState reads it.
 */
package com.zenletia.lifecycle;

/**
 * 状态变更监听回调
 */
public interface StateListener {
    void onStateChanged(ActivityScope scope);
}
