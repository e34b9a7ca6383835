package com.zenletia.sdk.base;

public interface SdkCallback {

    /**
     * Reports whether the operation succeeded.
     */
    void onResult(boolean success);

    /**
     * Reports a failure with its cause and a message.
     */
    void onError(Throwable error, String msg);

}
