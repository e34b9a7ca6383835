/*
 * Handles the response of a username and password login request. A failure becomes an ErrorInfo,
 * shown as a toast when a loading dialog exists, sent to listeners, ended with cancelLogin and
 * then reported. A success attaches the submitted password to the returned user and hands it to
 * onLoginSuccess. When a dialog exists, it then registers a WelcomeListener so the next resumed
 * activity shows a welcome banner.
 */
package com.zenletia.internal.sdk.login;

import android.content.Context;

import com.zenletia.lifecycle.ActivityRegistry;
import com.zenletia.lifecycle.LifecycleState;
import com.zenletia.sdk.base.dialog.LoadingDialog;
import com.zenletia.sdk.base.http.RequestError;
import com.zenletia.sdk.base.http.HttpRequest;
import com.zenletia.sdk.base.http.ResultListener;
import com.zenletia.sdk.base.http.SuccessResult;
import com.zenletia.sdk.login.LoginProvider;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

/**
 * 账号密码登录回调
 */
public class PasswordLoginCallback implements ResultListener {

    public final LoginProviderImpl loginManager;
    public final LoadingDialog dialog;
    /**
     * toUserInfo never fills a password, so the submitted one is kept here for onLoginSuccess to
     * save for plat 1 accounts.
     */
    public final String password;

    public PasswordLoginCallback(LoginProviderImpl loginManager, LoadingDialog dialog, String password) {
        this.loginManager = loginManager;
        this.dialog = dialog;
        this.password = password;
    }

    @Override
    public void deliver(HttpRequest loader, RequestError ex) {
        LoginProviderImpl loginProvider = (LoginProviderImpl) LoginProvider.getInstance();
        ErrorInfo errorInfo = LoginProviderImpl.toErrorInfo(ex);
        if (dialog != null) {
            // The context is read before dismiss so the toast can still be shown with it.
            Context context = dialog.getContext();
            dialog.dismiss();
            LoginProviderImpl.showError(context, errorInfo);
        }
        loginProvider.notifyError(errorInfo);
        loginProvider.cancelLogin();
        // 上报用户登录出错
        LoginProviderImpl.reportLoginError("Login", ex);
    }

    @Override
    public void deliver(HttpRequest loader, SuccessResult response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        LoginProviderImpl loginProvider = (LoginProviderImpl) LoginProvider.getInstance();
        UserInfo userInfo = LoginProviderImpl.toUserInfo(response.data);
        userInfo.setPassword(password);
        loginProvider.onLoginSuccess(userInfo);
        // Only dialog-driven logins get the banner, which appears when an activity reaches
        // RESUMED.
        if (dialog != null) {
            ActivityRegistry.getInstance().addStateListener(LifecycleState.RESUMED,
                    new WelcomeListener(this), true);
        }
    }

}
