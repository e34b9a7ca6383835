package com.zenletia.sdk.base;

public interface SdkCallback {

    /**
     * Reports that init finished: true when the config came from the server, false when a cached
     * or bundled one stands in.
     */
    void onResult(boolean onlineConfig);

    /**
     * Reports a failure with its cause and a message.
     */
    void onError(Throwable error, String msg);

}
