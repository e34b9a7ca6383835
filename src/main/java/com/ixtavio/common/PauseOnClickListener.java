package com.ixtavio.common;

import android.view.View;

public class PauseOnClickListener implements View.OnClickListener {
    public PauseOnClickListener(DraggableNativeAdView adView) {
    }

    @Override
    public void onClick(View view) {
        AdSdkProxy.pause();
    }
}
