package com.ixtavio.common;

import android.view.View;

/**
 * A close click on an interstitial card resumes the ad SDK proxy; the card view is not kept.
 */
public class InterstitialCardCloseListener implements View.OnClickListener {

    public InterstitialCardCloseListener(InterstitialCardView cardView) {

    }

    @Override
    public void onClick(View view) {
        AdSdkProxy.resume();
    }
}
