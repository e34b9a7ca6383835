/*
 * Callback for the login flow: it reports the start, an error, success, cancellation and later
 * changes to the signed-in user's info.
 */
package com.zenletia.sdk.login;

import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public interface LoginCallback {

    /**
     * 开始
     */
    void onStart();

    /**
     * 错误
     */
    void onError(ErrorInfo errorInfo);

    /**
     * 成功
     */
    void onSuccess(UserInfo userInfo);

    /**
     * 取消
     */
    void onCancel();

    /**
     * 用户的信息发生了变化
     */
    void onUserInfoChanged(UserInfo userInfo);

}
