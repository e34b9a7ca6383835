/*
 * Implements every LoginCallback method as a no-op, so a subclass overrides only the events it
 * needs.
 */
package com.zenletia.sdk.login;

import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public abstract class LoginCallbackAdapter implements LoginCallback{
    @Override
    public void onStart() {

    }

    @Override
    public void onError(ErrorInfo errorInfo) {

    }

    @Override
    public void onSuccess(UserInfo userInfo) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {

    }
}
