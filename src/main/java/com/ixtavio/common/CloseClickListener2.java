package com.ixtavio.common;

import android.view.View;

public class CloseClickListener2 implements View.OnClickListener {
    public CloseClickListener2(NativeAdContainerView nativeAdContainerView) {
    }

    @Override
    public void onClick(View view) {
        AdSdkProxy.release();
    }
}
