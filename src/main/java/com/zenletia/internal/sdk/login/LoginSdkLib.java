/*
 * Connects the login feature to the SDK module system. During init it registers value transformers
 * on the shared SdkStore, so that user-related keys resolve from the current user whenever the
 * store reads them. During start it initialises the login provider with the context. Each
 * transformer fetches the user on every call and keeps the original value when no user is present.
 */
package com.zenletia.internal.sdk.login;

import android.content.Context;

import com.zenletia.internal.sdk.base.SdkModule;
import com.zenletia.internal.sdk.base.SdkStore;
import com.zenletia.sdk.login.LoginProvider;
import com.zenletia.sdk.login.bean.UserInfo;

public class LoginSdkLib extends SdkModule {

    public LoginSdkLib() {
        super("1.2.2.10");
        addEntry("base");
    }

    @Override
    public String getName() {
        return "login";
    }

    @Override
    public void init(Context context) {
        SdkStore.getInstance().registerTransformer("user.pid", new SdkStore.ValueTransformer() {
            @Override
            public String transformString(String origin) {
                // The cast assumes LoginProvider's instance is a LoginProviderImpl; any other provider
                // throws ClassCastException here.
                final UserInfo user = ((LoginProviderImpl) LoginProvider.getInstance()).getUserInfo();
                // A null user leaves the stored value untouched, so the key keeps whatever the
                // store already held.
                return user != null ? user.getPid() : origin;
            }
        });
        SdkStore.getInstance().registerTransformer("user.type", new SdkStore.ValueTransformer() {
            @Override
            public int transformInt(int origin) {
                final UserInfo user = ((LoginProviderImpl) LoginProvider.getInstance()).getUserInfo();
                // Replaces the int with the user's plat, and falls back to origin on a null user
                // in the same way as user.pid.
                return user != null ? user.getPlat() : origin;
            }
        });
        // Registered with no overridden method, so this key gets whatever ValueTransformer does by
        // default.
        SdkStore.getInstance().registerTransformer("user.noAds", new SdkStore.ValueTransformer() {});
    }

    @Override
    public void start(Context context) {
        ((LoginProviderImpl) LoginProvider.getInstance()).init(context);
    }
}
