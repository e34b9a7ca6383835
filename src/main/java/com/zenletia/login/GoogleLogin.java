/*
 * Drives a Google sign-in through Play Services. initialize builds a GoogleSignInClient that
 * requests an ID token and email for a client id read from manifest meta-data. onActivityResult
 * turns a result carrying the constructor's request code into an account, which handleAccount
 * passes to LoginProviderImpl.fastLogin. The public activity and callback fields mark the pending
 * attempt, and each reporting path checks them and then clears both, so an attempt is answered
 * once. Failures are reported as onError followed by onCancel.
 */
package com.zenletia.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.zenletia.internal.sdk.login.LoginProviderImpl;
import com.zenletia.sdk.base.log.AppUtils;
import com.zenletia.sdk.base.log.LogManager;
import com.zenletia.sdk.base.log.Logger;
import com.zenletia.sdk.login.LoginCallback;
import com.zenletia.sdk.login.LoginCallbackAdapter;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public class GoogleLogin extends LoginPlugin {
    public Logger logger = new Logger("GoogleLogin");
    public GoogleSignInClient client;

    /**
     * The only request code onActivityResult accepts; results with any other code are ignored.
     */
    public int requestCode;
    public Activity activity;
    public LoginCallback callback;
    public Context context;

    public GoogleLogin(int requestCode) {
        super(2);
        this.requestCode = requestCode;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // All three must hold: e.g. if the constructor got 9001, a result for 9002 is ignored, as
        // is any result for another activity instance or with no pending callback.
        if(requestCode == this.requestCode && activity == this.activity && callback != null){
            logger.debugMessage("onActivityResult:resultCode="+resultCode);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try{
                Exception exception = task.getException();
                // The task's exception is checked before getResult, and a null account is turned
                // into an exception, so both failures end in onError.
                if(exception == null){
                    GoogleSignInAccount account = task.getResult();
                    if(account != null){
                        handleAccount(account);
                        return;
                    }
                    else{
                        exception = new Exception("Can't get google account info.");
                        LogManager.getInstance().logAsyncException(501, 406, "sdk_exception", exception);
                    }
                }
                else{
                    LogManager.getInstance().logAsyncException(501, 406, "sdk_exception", exception);
                }

                onError(exception);
            }
            catch (Exception e){
                // Exceptions thrown while reading the task are logged and reported using the
                // exception's message, then the attempt is cleared.
                LogManager.getInstance().logAsyncException(501, 406, "sdk_exception", e);

                ErrorInfo error = new ErrorInfo();
                error.setMsg(e.getMessage());
                error.setThrowable(e);
                callback.onError(error);
                callback.onCancel();

                this.activity = null;
                this.callback = null;
            }
        }
    }

    @Override
    public void initialize(Context context) {
        this.context = context;
        // The meta-data value is the client id that requestIdToken uses below.
        String clientId = AppUtils.getMetaData(context, "com.zenletia.sdk.login.gwcid");

        // Without a client id, initialize stops here and client stays null, which logout
        // tolerates.
        if(TextUtils.isEmpty(clientId)){
            logger.warnMessage("meta-data[com.zenletia.sdk.login.gwcid] not found", null);
            return;
        }

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(clientId)
                        .requestEmail()
                        .build();

        // These options request an ID token and email, which handleAccount reads as the login
        // token and email.
        client = GoogleSignIn.getClient(context, googleSignInOptions);
    }

    @Override
    public boolean isLoggedIn() {
        // This uses the context given to initialize, so it also works when no attempt is pending.
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    @Override
    public void logout() {
        // client is null when initialize found no client id.
        if(client != null){
            client.signOut();
        }
    }

    public static boolean isSdkAvailable(){
        try
        {
            // Probes for the Play Services sign-in class by name; any exception counts as
            // unavailable.
            GoogleLogin.class.getClassLoader().loadClass("com.google.android.gms.auth.api.signin.GoogleSignIn");
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Sends the display name, photo URL, ID token, account id and email to fastLogin; the ID token
     * is there because initialize requested it.
     */
    private void handleAccount(GoogleSignInAccount account){
        String nickname = account.getDisplayName();
        // With no photo URL, a null avatar is passed.
        String avatar = account.getPhotoUrl() == null? null : account.getPhotoUrl().toString();
        String token = account.getIdToken();
        String pid = account.getId();
        String email = account.getEmail();

        LoginProviderImpl.fastLogin(loginType, nickname, token, pid, email, avatar, new LoginCallbackAdapter(){
            @Override
            public void onError(ErrorInfo error) {
                logger.errorWithCause("fast login failed.", error.getThrowable());
                // If the attempt was cleared meanwhile, the fastLogin result is only logged.
                if(activity != null && callback != null){
                    callback.onError(error);
                    callback.onCancel();

                    activity = null;
                    callback = null;
                }
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                logger.debugMessage("login success, pid:"+userInfo.getPid());
                if(activity != null && callback != null){
                    callback.onSuccess(userInfo);

                    activity = null;
                    callback = null;
                }
            }
        });
    }

    /**
     * Needs a non-null callback; its only caller has already checked that.
     */
    private void onError(Throwable throwable){
        logger.errorWithCause("login failed", throwable);

        ErrorInfo error = new ErrorInfo();
        error.setMsg(throwable.getLocalizedMessage());
        error.setThrowable(throwable);
        error.setCode(ErrorInfo.CODE_OTHER);
        callback.onError(error);
        callback.onCancel();

        callback = null;
        activity = null;
    }
}
