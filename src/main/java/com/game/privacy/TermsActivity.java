package com.game.privacy;

import android.os.Bundle;

import com.cuberun.ruishi.nearme.gamecenter.R;
import com.zenletia.sdk.base.ui.PolicyActivity;

/**
 * The user agreement page: the URL stored by PrivacyManager.setAgreementUrl.
 */
public class TermsActivity extends PolicyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", PrivacyManager.getInstance().getAgreementUrl(this));
        getIntent().putExtra("title", getString(R.string.privacy_tips_key1));
        super.onCreate(savedInstanceState);
    }
}
