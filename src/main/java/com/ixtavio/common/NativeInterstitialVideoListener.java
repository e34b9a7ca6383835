package com.ixtavio.common;

import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

/**
 * Video events of the native interstitial; the constructor keeps no reference, and no callback
 * sends a result code.
 */
public class NativeInterstitialVideoListener implements INativeAdvanceMediaListener {
    public NativeInterstitialVideoListener(NativeInterstitialView adView) {
    }

    @Override
    public void onVideoPlayStart() {
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    @Override
    public void onVideoPlayError(int i, String s) {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    @Override
    public void onVideoPlayComplete() {
        StringDecoder.decode("");
        StringDecoder.decode("");
    }
}
