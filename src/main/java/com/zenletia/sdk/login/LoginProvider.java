package com.zenletia.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.zenletia.internal.sdk.login.LoginProviderImpl;

/**
 * 登录模块
 */
public abstract class LoginProvider {

    /**
     * Lazily created once; volatile, so the double check never sees a partly built instance.
     */
    public static volatile LoginProvider instance;

    /**
     * 获取单例
     */
    public static LoginProvider getInstance() {
        if (instance == null) {
            synchronized (LoginProvider.class) {
                if (instance == null) {
                    // The concrete implementation is always LoginProviderImpl.
                    instance = new LoginProviderImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 登录
     */
    abstract public void login();

    /**
     * 设置登录监听器
     */
    abstract public void setCallback(LoginCallback callback);

    /**
     * 处理 Activity 返回结果
     */
    abstract public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
