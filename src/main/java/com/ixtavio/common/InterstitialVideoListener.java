package com.ixtavio.common;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.quabetra.AdResultCallback;

/**
 * Shows the interstitial video once it is ready and turns its events into result codes: 1 shown,
 * 4 clicked, 2 closed, 3 failed.
 */
public class InterstitialVideoListener implements IInterstitialVideoAdListener {

    public final AdLoader loader;
    public final AdResultCallback callback;
    public final Activity activity;
    public final String posId;

    public InterstitialVideoListener(AdLoader loader, AdResultCallback callback, Activity activity, String posId) {
        this.loader = loader;
        this.callback = callback;
        this.activity = activity;
        this.posId = posId;
    }

    @Override
    public void onAdReady() {
        // The ad object lives on the loader; if it is still null when ready fires, nothing is
        // shown and no result code is sent.
        if (loader.interstitialVideoAd != null) {
            loader.interstitialVideoAd.showAd();
        }
    }

    @Override
    public void onAdShow() {
        AdLoader.postResult(loader, callback, 1);
    }

    @Override
    public void onAdClick() {
        AdLoader.postResult(loader, callback, 4);
    }

    @Override
    public void onAdClose() {
        AdLoader.postResult(loader, callback, 2);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // The callback gets the failure first; the event report then carries the SDK's code and
        // message joined into one string.
        AdLoader.postResult(loader, callback, 3);
        loader.reportEventDetail(activity, posId, "", StringDecoder.decode(""), 5, 3, -1, code + msg);
    }
}
