package com.ixtavio.common;

import android.view.View;

/**
 * Close button of the native interstitial.
 */
public class HandlerClickListener implements View.OnClickListener {

    public final NativeInterstitialView adView;

    public HandlerClickListener(NativeInterstitialView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        NativeInterstitialView.closeAd(adView);
    }
}
