/*
 * Adds a game splash screen to the SDK's startup. Before SDK init it sets a splash listener that
 * appends a GameSplashFragment to the fragment list of each SplashActivity passed to
 * onSplashCreated. The after-init and process-init hooks do nothing.
 */
package com.zenletia.ext;

import android.content.Context;

import com.zenletia.common.sdk.AppExt;
import com.zenletia.common.sdk.SdkConfig;
import com.zenletia.lib.splashsdk.SplashActivity;
import com.zenletia.lib.splashsdk.SplashListener;
import com.zenletia.lib.splashsdk.SplashListenerHolder;

public class AppExtImpl implements AppExt {

    @Override
    public void onBeforeInit(Context context, SdkConfig config) {
        SplashListenerHolder.getInstance().setListener(new SplashListener() {
            @Override
            public void onSplashCreated(SplashActivity activity) {
                activity.getFragments().add(new GameSplashFragment());
            }
        });
    }

    @Override
    public void onAfterInit(Context context, SdkConfig config) {

    }

    @Override
    public void onProcessInit(Context context, SdkConfig config) {

    }

}
