package com.ixtavio.common;

import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

/**
 * Interstitial video callbacks: each one only calls the decoder and drops its result. The view,
 * the error code and the message are not kept.
 */
public class InterstitialCardVideoListener implements INativeAdvanceMediaListener {
    public InterstitialCardVideoListener(InterstitialCardView cardView) {
    }

    @Override
    public void onVideoPlayStart() {
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    @Override
    public void onVideoPlayComplete() {
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    @Override
    public void onVideoPlayError(int i, String str) {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
    }
}
