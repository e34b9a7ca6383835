package com.zenletia.common.sdk;

import android.content.Context;

/**
 * Optional hook, loaded by reflection from com.zenletia.ext.AppExtImpl; when that class is absent no
 * hook runs.
 */
public interface AppExt {
    void onBeforeInit(Context context, SdkConfig config);

    void onAfterInit(Context context, SdkConfig config);

    /**
     * Called instead of the other two hooks when the process is not the main package process.
     */
    void onProcessInit(Context context, SdkConfig config);
}
