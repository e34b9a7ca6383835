package com.ixtavio.common;

import android.view.View;

public class AdInfoClickListener implements View.OnClickListener {

    public AdInfoClickListener(NativeAdCardView2 nativeAdCardView2) {

    }

    @Override
    public void onClick(View view) {
        AdSdkProxy.resume();
    }
}
