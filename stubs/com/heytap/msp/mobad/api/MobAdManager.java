package com.heytap.msp.mobad.api;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (an ad service, not rebuilt here): it keeps the app
 * key it was started with.
 */
public class MobAdManager {

    private static final MobAdManager INSTANCE = new MobAdManager();

    public String appKey;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, InitParams params) {
        this.appKey = appKey;
    }
}
