package com.ixtavio.common;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public ActionClickListener(NativeAdContainerView nativeAdContainerView) {
    }

    @Override
    public void onClick(View view) {
        AdSdkProxy.release();
    }
}
