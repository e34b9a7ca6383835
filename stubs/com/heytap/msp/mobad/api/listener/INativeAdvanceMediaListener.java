package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the ad SDK's native video listener.
 */
public interface INativeAdvanceMediaListener {
    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(int code, String msg);
}
