package com.zenletia.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.zenletia.internal.sdk.base.SdkManager;

/**
 * 权限管理
 */
public abstract class PermissionManager {

    // 权限回调
    public interface PermissionCallback {
        // 已授予
        void onGranted();
        // 权限拒绝
        void onDenied();
        // 需要展示提示
        boolean shouldShowRationale(String title, String msg);
    }

    // 权限回调
    public PermissionCallback callback;

    // 超时时间
    public int timeoutMillis = 2000;

    // 单例对象
    public static PermissionManager instance;

    /**
     * Lazily creates the SdkManager implementation, with the double null check done under the
     * class lock.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    // 初始化
    public abstract void init(Context context, SdkCallback callback);

    /**
     * 检测权限
     */
    public abstract boolean checkPermissions(Activity activity);

    /**
     * 请求权限
     */
    public abstract void requestPermissions(String[] permissions);

}
