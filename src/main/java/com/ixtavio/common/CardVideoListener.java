/*
 * Receives video playback callbacks from the ad SDK's native media listener. Each callback only
 * passes fixed encoded strings to StringDecoder and keeps nothing, and the constructor keeps no
 * reference to its card view.
 */
package com.ixtavio.common;

import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

public class CardVideoListener implements INativeAdvanceMediaListener {

    public CardVideoListener(NativeAdCardView nativeAdCardView) {
    }

    @Override
    public void onVideoPlayStart() {
        StringDecoder.decode("OzE3");
        StringDecoder.decode("AB4mBgsVHz8DEQk8GxECGz0VAAAdBA==");
    }

    @Override
    public void onVideoPlayComplete() {
        StringDecoder.decode("OzE3");
        StringDecoder.decode("AB4mBgsVHz8DEQksAB0AAwoEFQ==");
    }

    @Override
    public void onVideoPlayError(int code, String msg) {
        StringDecoder.decode("OzE3");
        // The error code and message parameters are not read here.
        StringDecoder.decode("AB4mBgsVHz8DEQkqHQIfHU9KEwALFVBSTw==");
        StringDecoder.decode("Qx0DCE9NUA==");
    }
}
