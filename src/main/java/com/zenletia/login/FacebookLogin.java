/*
 * Drives a Facebook login through the Facebook SDK. initialize registers a result callback with
 * LoginManager and a lifecycle listener, and onActivityResult feeds activity results into the
 * shared CallbackManager. A successful Facebook login triggers a Graph "me" request whose fields,
 * with the token, go to LoginProviderImpl.fastLogin. The public callback and activity fields mark
 * the pending attempt. Every reporting path acts only while callback is non-null and then calls
 * clearState, so each attempt is answered once, and failures are reported as onError followed by
 * onCancel.
 */
package com.zenletia.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenletia.internal.sdk.base.SdkManager;
import com.zenletia.internal.sdk.login.LoginProviderImpl;
import com.zenletia.lifecycle.ActivityEventAdapter;
import com.zenletia.lifecycle.ActivityRegistry;
import com.zenletia.lifecycle.ActivityScope;
import com.zenletia.sdk.base.log.LogManager;
import com.zenletia.sdk.login.LoginCallback;
import com.zenletia.sdk.login.LoginCallbackAdapter;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import org.json.JSONObject;

public class FacebookLogin extends LoginPlugin {
    public CallbackManager callbackManager;

    /**
     * Whether the tracked activity is currently resumed; onResume and onPause set it, and the
     * delayed pause check reads it.
     */
    public boolean resumed;
    public Activity activity;
    public LoginCallback callback;

    /**
     * Login type 3 is what fastLogin receives through loginType for this provider.
     */
    public FacebookLogin() {
        super(3);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Requires initialize to have run first, since callbackManager is created there; the SDK
        // routes the result to the callback registered in initialize.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initialize(Context context) {
        callbackManager = CallbackManager.Factory.create();

        // The login callback is registered only if the Facebook SDK is already initialized when
        // this runs.
        if(FacebookSdk.isInitialized()){
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Success does not end the attempt yet: the token is first used to fetch the
                    // profile, and callback is answered from requestMeInfo.
                    requestMeInfo(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    // With no pending callback the cancel is ignored and the state is left as it
                    // is.
                    if(callback != null){
                        callback.onCancel();
                        clearState();
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    // The exception is logged even when no attempt is pending.
                    LogManager.getInstance().logAsyncException(501, 406, "sdk_exception", exception);

                    if(callback != null){
                        ErrorInfo error = new ErrorInfo();
                        error.setMsg(exception.getMessage());
                        error.setCode(ErrorInfo.CODE_OTHER);
                        error.setThrowable(exception);

                        //暂不区分取消和失败
                        callback.onError(error);
                        callback.onCancel();

                        clearState();
                    }
                }
            });
        }

        //  登录页面暂停后若超时仍未恢复，则视为取消登录
        ActivityRegistry.getInstance().register(new ActivityEventAdapter() {
            @Override
            public void onResume(ActivityScope scope) {
                // The activity is compared by identity, so lifecycle events from any other
                // activity are ignored.
                if(scope.getActivity() == activity){
                    resumed = true;
                }
            }

            @Override
            public void onPause(ActivityScope scope) {
                if(scope.getActivity() == activity){
                    resumed = false;

                    // Example: a pause at t=0 posts this check for t=2200 ms; a matching onResume
                    // at t=1500 sets resumed back to true, so the check does nothing. The runnable
                    // is never removed, so each pause posts its own check.
                    SdkManager.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null activity means clearState already ran, so checks that fire
                            // after the attempt ended do nothing.
                            if(!resumed && activity != null){
                                if(callback != null){
                                    callback.onCancel();
                                    clearState();
                                }
                            }
                        }
                    }, 2200);
                }
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the SDK's current access token, independent of any pending attempt.
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public static boolean isSdkAvailable(){
        try
        {
            // Loads LoginManager by name so callers can probe for the Facebook SDK; any exception
            // counts as unavailable.
            FacebookLogin.class.getClassLoader().loadClass("com.facebook.login.LoginManager");
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Ends the pending attempt: later callbacks see a null callback and do nothing, and a pending
     * pause check finds a null activity.
     */
    private void clearState(){
        callback = null;

        activity = null;
        resumed  = false;
    }

    private void requestMeInfo(final AccessToken token){
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // If the attempt already ended, for example through the pause timeout, the Graph
                // result is dropped.
                if(callback != null){
                    ErrorInfo error;

                    if(response.getError() == null){
                        try {
                            // A null object would throw here and land in the catch below as a
                            // CODE_SERVER error.
                            String name  = object.optString("name");
                            String pid = object.optString("id");
                            String email = object.optString("email");
                            String avatar = null;

                            try{
                                // If a level is missing, optJSONObject returns null and the chain
                                // throws; the exception is swallowed and avatar stays null.
                                avatar = object.optJSONObject("picture").optJSONObject("data").optString("url");
                            }
                            catch (Exception e){
                                //ignore exception
                            }

                            LoginProviderImpl.fastLogin(loginType, name, token.getToken(), pid, email, avatar, new LoginCallbackAdapter(){
                                @Override
                                public void onError(ErrorInfo error) {
                                    if(callback != null){
                                        callback.onError(error);
                                        callback.onCancel();

                                        clearState();
                                    }
                                }

                                @Override
                                public void onSuccess(UserInfo userInfo) {
                                    if(callback != null){
                                        callback.onSuccess(userInfo);

                                        clearState();
                                    }
                                }
                            });

                            // Skips the shared error report below, because fastLogin's own
                            // callbacks finish the attempt.
                            return;
                        }
                        catch (Exception e){
                            error = new ErrorInfo();
                            error.setMsg("Invalid facebook user info.");
                            error.setCode(ErrorInfo.CODE_SERVER);
                            error.setThrowable(e);
                        }
                    }
                    else{
                        // Graph failures are reported as CODE_OTHER, using the Graph error's
                        // message and exception.
                        FacebookRequestError requestError = response.getError();
                        error = new ErrorInfo();
                        error.setThrowable(requestError.getException());
                        error.setCode(ErrorInfo.CODE_OTHER);
                        error.setMsg(requestError.getErrorMessage());
                    }

                    callback.onError(error);
                    callback.onCancel();

                    clearState();
                }
            }
        });

        Bundle params = new Bundle();
        // Requests exactly the fields that onCompleted reads.
        params.putString("fields", "id,name,email,picture");
        request.setParameters(params);
        request.executeAsync();
    }
}
