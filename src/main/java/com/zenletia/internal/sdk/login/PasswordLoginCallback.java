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

    public final LoginManager2 loginManager;
    public final LoadingDialog dialog;
    public final String password;

    public PasswordLoginCallback(LoginManager2 loginManager, LoadingDialog dialog, String password) {
        this.loginManager = loginManager;
        this.dialog = dialog;
        this.password = password;
    }

    @Override
    public void deliver(HttpRequest loader, RequestError ex) {
        LoginManager2 loginProvider = (LoginManager2) LoginProvider.getInstance();
        ErrorInfo errorInfo = LoginManager2.toErrorInfo(ex);
        if (dialog != null) {
            Context context = dialog.getContext();
            dialog.dismiss();
            LoginManager2.showError(context, errorInfo);
        }
        loginProvider.notifyError(errorInfo);
        loginProvider.cancelLogin();
        // 上报用户登录出错
        LoginManager2.reportLoginError("Login", ex);
    }

    @Override
    public void deliver(HttpRequest loader, SuccessResult response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        LoginManager2 loginProvider = (LoginManager2) LoginProvider.getInstance();
        UserInfo userInfo = LoginManager2.toUserInfo(response.data);
        userInfo.setPassword(password);
        loginProvider.onLoginSuccess(userInfo);
        if (dialog != null) {
            ActivityRegistry.getInstance().addStateListener(LifecycleState.RESUMED,
                    new WelcomeListener(this), true);
        }
    }

}
