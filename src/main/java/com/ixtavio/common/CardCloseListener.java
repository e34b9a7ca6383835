/*
 * Click handler that resumes the ad proxy; the card view argument is ignored.
 */
package com.ixtavio.common;

import android.view.View;

public class CardCloseListener implements View.OnClickListener {
    public CardCloseListener(NativeAdCardView cardView) {
    }

    @Override
    public void onClick(View v) {
        AdSdkProxy.resume();
    }
}
