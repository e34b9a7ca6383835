package com.ixtavio.common;

import android.view.View;

/**
 * A click on a banner close releases the ad SDK proxy; the container passed in is not kept.
 */
public class BannerCloseListener implements View.OnClickListener {
    public BannerCloseListener(NativeAdContainerView nativeAdContainerView) {
    }

    @Override
    public void onClick(View view) {
        AdSdkProxy.release();
    }
}
