package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

/**
 * Stand-in for the ad SDK's interstitial video (an ad service, not rebuilt here): every
 * request answers "no fill" on the main thread.
 */
public class InterstitialVideoAd {

    private final IInterstitialVideoAdListener listener;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(-1, "no fill"));
    }

    /**
     * Empty here; the SDK shows the ad.
     */
    public void showAd() {
    }

    public void destroyAd() {
    }
}
