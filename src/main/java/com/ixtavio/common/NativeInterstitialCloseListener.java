package com.ixtavio.common;

import android.view.View;

/**
 * Close button of the native interstitial.
 */
public class NativeInterstitialCloseListener implements View.OnClickListener {

    public final NativeInterstitialView adView;

    public NativeInterstitialCloseListener(NativeInterstitialView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        // Closing goes through the view's static helper, with the view this listener was built
        // for.
        NativeInterstitialView.closeAd(adView);
    }
}
