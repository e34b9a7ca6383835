/*
 * Application subclass that installs MultiDex once its base context is attached, answers
 * permission checks through AdSdkProxy first, and starts the SDK setup from bundled assets in
 * onCreate.
 */
package com.zenletia.common.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import com.ixtavio.common.AdSdkProxy;
import com.zenletia.common.sdk.SdkManager;

public class MainApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs right after the base context is set and before onCreate, so classes in
        // secondary dex files can be loaded by the time SdkManager starts.
        MultiDex.install(this);
    }

    @Override
    public int checkCallingOrSelfPermission(String permission) {
        // A permission that AdSdkProxy reports as a system request is answered as granted here; any
        // other permission falls through to the platform check.
        if (AdSdkProxy.isSystemPermissionRequest(permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return super.checkCallingOrSelfPermission(permission);
    }

    @Override
    public int checkSelfPermission(String permission) {
        // This mirrors checkCallingOrSelfPermission, so both checks give the same answer for the
        // same permission.
        if (AdSdkProxy.isSystemPermissionRequest(permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return super.checkSelfPermission(permission);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initFromAssets falls back to an empty SdkConfig on any load failure, so startup goes on
        // even without the asset files.
        SdkManager.getInstance().initFromAssets(this);
    }
}
