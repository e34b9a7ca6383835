package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the ad SDK's interstitial video listener.
 */
public interface IInterstitialVideoAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String msg);
}
