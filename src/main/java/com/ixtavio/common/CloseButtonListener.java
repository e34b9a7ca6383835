package com.ixtavio.common;

import android.view.View;

public class CloseButtonListener implements View.OnClickListener {
    public CloseButtonListener(NativeAdCardView nativeAdCardView) {
    }

    @Override
    public void onClick(View view) {
        AdSdkProxy.resume();
    }
}
