package com.zenletia.common.sdk;

/**
 * Single-method callback used to hand a result back to the caller; showVideo calls it on the UI
 * thread.
 */
public interface ResultCallback<T> {
    void onResult(T data);
}
