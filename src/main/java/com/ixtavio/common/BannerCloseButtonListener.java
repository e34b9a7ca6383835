package com.ixtavio.common;

import android.view.View;

/**
 * A click on a banner close button releases the ad SDK proxy; the container passed in is not kept.
 */
public class BannerCloseButtonListener implements View.OnClickListener {
    public BannerCloseButtonListener(NativeAdContainerView nativeAdContainerView) {
    }

    @Override
    public void onClick(View view) {
        AdSdkProxy.release();
    }
}
