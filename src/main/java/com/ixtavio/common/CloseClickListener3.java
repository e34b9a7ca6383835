package com.ixtavio.common;

import android.view.View;

public class CloseClickListener3 implements View.OnClickListener {
    public CloseClickListener3(NativeAdCardView cardView) {
    }

    @Override
    public void onClick(View v) {
        AdSdkProxy.resume();
    }
}
