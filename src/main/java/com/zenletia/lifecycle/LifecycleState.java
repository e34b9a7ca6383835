/*
 * States an ActivityScope can hold, starting from NONE.
 */
package com.zenletia.lifecycle;

/**
 * Activity生命周期状态
 */
public enum LifecycleState {
    NONE,
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED,
}
