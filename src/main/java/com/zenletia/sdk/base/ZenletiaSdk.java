package com.zenletia.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.zenletia.internal.sdk.base.SdkManager;

/**
 * SDK 入口：初始化与隐私政策
 */
public abstract class ZenletiaSdk {

    // 隐私政策回调
    public interface PolicyCallback {
        // 已同意
        void onAgreed();
        // 已拒绝
        void onRefused();
        // 打开页面，已打开时返回 true
        boolean openPage(String title, String url);
    }

    // 隐私政策回调
    public PolicyCallback callback;

    // 超时时间
    public int timeoutMillis = 2000;

    // 单例对象
    public static ZenletiaSdk instance;

    /**
     * Lazily creates the SdkManager implementation, with the double null check done under the
     * class lock.
     */
    public static ZenletiaSdk getInstance() {
        // The outer check skips the lock once an instance exists. Because instance is public, a
        // value assigned before the first call is kept and no SdkManager is built.
        if (instance == null) {
            synchronized (ZenletiaSdk.class) {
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
     * 检查隐私政策，未同意时弹出对话框
     */
    public abstract boolean checkPolicy(Activity activity);

    /**
     * 设置参数（隐私政策文件路径）
     */
    public abstract void setArgs(String[] args);

}
