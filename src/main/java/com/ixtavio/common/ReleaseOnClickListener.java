package com.ixtavio.common;

import android.view.View;

public class ReleaseOnClickListener implements View.OnClickListener {
    public ReleaseOnClickListener(NativeAdContainerView adView) {
    }

    @Override
    public void onClick(View view) {
        AdSdkProxy.release();
    }
}
