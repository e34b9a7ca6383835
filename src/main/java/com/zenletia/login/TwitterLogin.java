/*
 * Drives a Twitter login. initialize reads a key and secret from the SdkStore config, builds a W
 * configuration from them, passes it to y.N and creates authClient. onActivityResult forwards
 * results for the tracked activity to authClient.N. sessionCallback's two N overloads handle a
 * Z<A> result, whose N field goes to requestUserInfo and then to fastLogin, or a K exception. The
 * public activity and callback fields mark the pending attempt, and each reporting path checks
 * both and then clears them.
 */
package com.zenletia.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.SdkStore;
import com.zenletia.internal.sdk.login.LoginProviderImpl;
import com.zenletia.sdk.base.log.LogManager;
import com.zenletia.sdk.login.LoginCallback;
import com.zenletia.sdk.login.LoginCallbackAdapter;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;
import com.twitter.sdk.android.core.A;
import com.twitter.sdk.android.core.I;
import com.twitter.sdk.android.core.K;
import com.twitter.sdk.android.core.M;
import com.twitter.sdk.android.core.N;
import com.twitter.sdk.android.core.O;
import com.twitter.sdk.android.core.W;
import com.twitter.sdk.android.core.Z;
import com.twitter.sdk.android.core.identity.p;
import com.twitter.sdk.android.core.q;
import com.twitter.sdk.android.core.y;

public class TwitterLogin extends LoginPlugin {
    public p authClient;

    public Activity activity;
    public LoginCallback callback;
    /**
     * Both overloads act only while activity and callback are set, so results after the attempt
     * ended are dropped; an exception is still logged.
     */
    public O<A> sessionCallback = new O<A>() {
        @Override
        public void N(Z<A> result) {
            if(activity != null && callback != null){
                requestUserInfo(result.N);
            }
        }

        @Override
        public void N(K exception) {
            LogManager.getInstance().logAsyncException(501, 406, "sdk_exception", exception);

            if(activity != null && callback != null){
                ErrorInfo error = new ErrorInfo();
                error.setMsg(exception.getMessage());
                error.setThrowable(exception);
                error.setCode(ErrorInfo.CODE_OTHER);
                callback.onError(error);
                callback.onCancel();

                activity = null;
                callback = null;
            }
        }
    };

    /**
     * Login type 4 is what fastLogin receives for this provider.
     */
    public TwitterLogin() {
        super(4);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // There is no request-code filter here: while an attempt is pending, every result for the
        // tracked activity goes to authClient, which initialize must have created.
        if(activity == this.activity && callback != null){
            authClient.N(requestCode, resultCode, data);
        }
    }

    @Override
    public void initialize(Context context) {
        // Both config values are required; if either is empty, initialize returns early and
        // authClient stays null.
        String key = SdkStore.getInstance().getConfig().get("twitter_key").optString();
        String secret = SdkStore.getInstance().getConfig().get("twitter_token").optString();
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)){
            return;
        }

        W config = new W.b(context)
                    .N(new I(3))
                    .N(new q(key, secret))
                    .N(true)
                    .N();
        y.N(config);
        authClient = new p();
    }

    @Override
    public boolean isLoggedIn() {
        A session = M.N().U().o();
        return session != null;
    }

    @Override
    public void logout() {
        M.N().U().Q();
    }

    private void requestUserInfo(A session){
        String nickname = session.C();

        // session.N() is cast to N, and its o field is sent as the login token.
        N authToken = (N) session.N();
        String token = authToken.o;
        // String.valueOf turns the value of Q() into the pid text.
        String pid = String.valueOf(session.Q());

        // Email and avatar are passed as empty strings.
        LoginProviderImpl.fastLogin(loginType, nickname, token, pid, "", "", new LoginCallbackAdapter(){
            @Override
            public void onError(ErrorInfo error) {
                // Both fields must still be set; otherwise the fastLogin result is dropped.
                if(activity != null && callback != null){
                    callback.onError(error);
                    callback.onCancel();

                    activity = null;
                    callback = null;
                }
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                if(activity != null && callback != null){
                    callback.onSuccess(userInfo);

                    activity = null;
                    callback = null;
                }
            }
        });
    }

    public static boolean isSdkAvailable(){
        try
        {
            // Probes for TwitterCore by name; only ClassNotFoundException is treated as
            // unavailable.
            TwitterLogin.class.getClassLoader().loadClass("com.twitter.sdk.android.core.TwitterCore");
            return true;
        }
        catch(ClassNotFoundException e)
        {
            return false;
        }
    }
}
