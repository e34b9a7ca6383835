package com.facebook;

/** Stand-in for the Facebook result callback (see FacebookSdk). */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
