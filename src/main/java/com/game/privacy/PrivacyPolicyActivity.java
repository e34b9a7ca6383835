package com.game.privacy;

import android.os.Bundle;

import com.cuberun.ruishi.nearme.gamecenter.R;
import com.zenletia.sdk.base.ui.PolicyActivity;

/**
 * The game's privacy policy page: the URL stored by PrivacyManager.setGamePrivateUrl.
 */
public class PrivacyPolicyActivity extends PolicyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are put before super.onCreate, so they are already present when the base
        // class builds its page.
        getIntent().putExtra("url", PrivacyManager.getInstance().getGamePrivateUrl(this));
        getIntent().putExtra("title", getString(R.string.privacy_tips_key2));
        super.onCreate(savedInstanceState);
    }
}
