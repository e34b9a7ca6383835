/*
 * Manages the SDK's account login. init restores the saved user from the store, registers the
 * third-party login plugins whose SDKs are available, and refreshes the profile of a restored
 * user. A login runs login, then prepareLogin, then autoLogin, then loginWithPassword, and
 * PasswordLoginCallback handles the response by calling onLoginSuccess, or notifyError followed by
 * cancelLogin. The loginInProgress flag gates those completion methods, so success, error and
 * cancel callbacks reach listeners only while an attempt is running. After a success the user is
 * persisted, listeners are told, the profile is refreshed from two parallel requests and channel
 * info is bound with up to three requests. init must run before login or logout, which throw
 * otherwise.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.base.SdkManager;
import com.zenletia.internal.sdk.base.SdkStore;
import com.zenletia.lifecycle.ActivityRegistry;
import com.zenletia.lifecycle.ActivityScope;
import com.zenletia.lifecycle.LifecycleState;
import com.zenletia.lifecycle.StateListener;
import com.zenletia.login.FacebookLogin;
import com.zenletia.login.GoogleLogin;
import com.zenletia.login.LoginPlugin;
import com.zenletia.login.TwitterLogin;
import com.zenletia.sdk.base.dialog.LoadingDialog;
import com.zenletia.sdk.base.http.RequestError;
import com.zenletia.sdk.base.http.HttpClientHolder;
import com.zenletia.sdk.base.http.HttpRequest;
import com.zenletia.sdk.base.http.RequestInfo;
import com.zenletia.sdk.base.http.ResultListener;
import com.zenletia.sdk.base.http.SuccessResult;
import com.zenletia.sdk.base.log.JsonWrapper;
import com.zenletia.sdk.base.log.LogManager;
import com.zenletia.sdk.base.log.Logger;
import com.zenletia.sdk.login.LoginCallback;
import com.zenletia.sdk.login.LoginProvider;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录管理类. <br>
 *
 */
public class LoginProviderImpl extends LoginProvider {

    /**
     * 登录信息.
     */
    public UserInfo currentUser;

    /** 监听器. */
    public List<LoginCallback> listeners = new CopyOnWriteArrayList<>();

    /** 登录状态. */
    public boolean loginInProgress;

    /** 初始化标志. */
    public boolean initialized = false;

    /** 包名. */
    public String packageName;

    /** 日志. */
    public Logger logger = new Logger("Login");

    /** 默认登录平台. */
    public int defaultPlatform = 1;

    /** 渠道用户. */
    public String channelUid;

    /** 渠道令牌. */
    public String channelToken;

    /** 渠道信息绑定失败重试次数. */
    public int retryCount = 0;

    /**
     * Plugins keyed by their loginType, which getPlugin looks up with a user's plat value; the map
     * is created in init, so it is null until init has run.
     */
    public SparseArray<LoginPlugin> plugins;

    /**
     * Guard used by prepareLogin and logout; only init sets the flag, so calling either of them
     * earlier throws IllegalStateException.
     */
    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Nimbus sdk not initial.");
        }
    }

    /**
     * 异常信息转换.
     * 
     * @param ex 异常信息
     * @return 简单异常信息
     */
    public static ErrorInfo toErrorInfo(RequestError ex) {
        // Classifies a failed request. A cause takes precedence: an IOException becomes
        // CODE_NETWORK and any other cause CODE_OTHER with the request message. Without a cause, a
        // server status code maps to CODE_SERVER, or to CODE_STOP_SUPPORTED for 510. Anything else
        // is CODE_OTHER. For example, code 503 with an empty message gives CODE_SERVER and "Server
        // error code: 503".
        ErrorInfo errorInfo = new ErrorInfo();
        String message = null;
        if (ex.cause != null) {
            if (ex.cause instanceof IOException) {
                errorInfo.setCode(ErrorInfo.CODE_NETWORK);
                message = "Network error.";
            } else {
                errorInfo.setCode(ErrorInfo.CODE_OTHER);
                message = ex.message;
            }
        } else if (ex.code != null) {
            // 如果是510则默认为封号
            errorInfo.setCode(ex.code == 510 ? ErrorInfo.CODE_STOP_SUPPORTED : ErrorInfo.CODE_SERVER);
            if (TextUtils.isEmpty(ex.message)) {
                message = "Server error code: " + ex.code;
            } else {
                message = ex.message;
            }
        } else {
            errorInfo.setCode(ErrorInfo.CODE_OTHER);
            message = ex.message;
        }
        errorInfo.setMsg(message);
        // Any branch can leave the message empty, for example a non-IO cause with no message, so a
        // fixed text makes sure callers always get a non-empty message.
        if (TextUtils.isEmpty(errorInfo.getMsg())) {
            errorInfo.setMsg("Unknown error.");
        }
        // Keeps the original cause and the raw response body for callers that need more than the
        // code and text.
        errorInfo.setThrowable(ex.cause);
        errorInfo.setRaw(ex.body);
        return errorInfo;
    }

    /**
     * 转换用户.
     * 
     * @param json 数据
     * @return 用户信息
     */
    public static UserInfo toUserInfo(JsonWrapper json) {
        // A null json gives an empty UserInfo rather than null. Plat and the no-ads flag default
        // through optInt(0), and no-ads is set only when is_ad equals 1.
        UserInfo userInfo = new UserInfo();
        if (json != null) {
            userInfo.setUsername(json.get("username").optString());
            userInfo.setPid(json.get("pid").optString());
            userInfo.setUid(json.get("uid").optString());
            userInfo.setNickname(json.get("nickname").optString());
            userInfo.setPlat(json.get("plat").optInt(0));
            userInfo.setEmail(json.get("email").optString());
            userInfo.setToken(json.get("token").optString());
            userInfo.setNoAds(json.get("is_ad").optInt(0) == 1);
            userInfo.setSex(json.get("sex").getInteger());
            userInfo.setBirthday(json.get("birthday").optString());
            userInfo.setPhone(json.get("phone").optString());
        }
        return userInfo;
    }

    /**
     * 快速登录.
     * 
     * @param platformType 平台类型
     * @param nickname 用户名称
     * @param token 第三方Token
     * @param id 第三方用户ID
     * @param email 第三方用户Email
     * @param picture 第三方用户头像URL
     * @param callback 回调
     */
    public static void fastLogin(final int platformType, final String nickname, String token,
            String id, final String email, final String picture, final LoginCallback callback) {
        // Exchanges a third-party token and id for an account through FastLogin; only the
        // platform, token and id are sent. Unlike password login, the result goes straight to the
        // given callback and never through onLoginSuccess, so nothing is persisted and the
        // in-progress flag is not touched.
        HttpClientHolder.getInstance().newLoader().setUrl(SdkConstants.TIT_API_URL).post()
                .addParam("plat_type", platformType).addParam("func", "FastLogin")
                .addParam("g_token", token).addParam("g_id", id)
                .setListener(new ResultListener() {
                    @Override
                    public void deliver(HttpRequest loader, SuccessResult response) {
                        UserInfo userInfo = toUserInfo(response.data);
                        // The server values parsed by toUserInfo are overwritten with the
                        // requested platform and the caller's email, picture and nickname.
                        userInfo.setPlat(platformType);
                        userInfo.setEmail(email);
                        userInfo.setPicture(picture);
                        userInfo.setNickname(nickname);
                        callback.onSuccess(userInfo);
                    }

                    @Override
                    public void deliver(HttpRequest loader, RequestError ex) {
                        RequestInfo requestInfo = SdkManager.getRequestInfo(loader);
                        // Without request info the failure is neither logged nor passed to the
                        // callback, so the caller receives no onError in that case.
                        if (requestInfo == null) {
                            return;
                        }
                        LogManager.getInstance().logApiException(
                                502,
                                500,
                                requestInfo,
                                ex);

                        ErrorInfo errorInfo = toErrorInfo(ex);
                        callback.onError(errorInfo);
                        // 上报用户登录出错
                        reportLoginError("FastLogin", ex);
                    }

                }).executeAsync();

    }

    /**
     * Accounts mapped to CODE_STOP_SUPPORTED get no toast here, because notifyError shows a dialog
     * for them instead.
     */
    public static void showError(Context context, ErrorInfo errorInfo) {
        // 封号其弹窗
        if (errorInfo.getCode() != ErrorInfo.CODE_STOP_SUPPORTED) {
            Toast.makeText(context, errorInfo.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A later plugin with the same loginType replaces an earlier one in the map.
     */
    private void registerPlugin(LoginPlugin plugin) {
        this.plugins.put(plugin.loginType, plugin);
    }

    /**
     * 账号密码登录请求
     * 
     * @param dialog 加载中弹框
     * @param username 用户名
     * @param password 密码
     */
    private void loginWithPassword(final LoadingDialog dialog, String username, String password) {
        // Password login always uses plat_type 1, the platform onLoginSuccess treats as a
        // credential account. The password goes to PasswordLoginCallback so it can be attached to
        // the returned user and saved for the next auto-login.
        HttpClientHolder.getInstance().newLoader().setUrl(SdkConstants.TIT_API_URL).post()
                .addParam("func", "Login").addLongParam("plat_type", 1L).addParam("username", username)
                .addParam("password", password).setListener(new PasswordLoginCallback(this, dialog, password))
                .executeAsync();

    }

    /**
     * Reuses the last stored username and password when both are non-empty. Otherwise it asks the
     * server for a new account through FastReg and then logs in at once with the returned
     * credentials. login passes a null dialog, so there is no toast and no welcome banner on that
     * path.
     */
    private void autoLogin(final LoadingDialog dialog) {
        final String username = SdkStore.getInstance().getString("login.lastUsername");
        String password = SdkStore.getInstance().getString("login.lastPassword");

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            loginWithPassword(dialog, username, password);
        } else {
            HttpClientHolder.getInstance().newLoader().setUrl(SdkConstants.TIT_API_URL).post()
                    .addParam("func", "FastReg").addLongParam("plat_type", 1L)
                    .setListener(new ResultListener() {
                        @Override
                        public void deliver(HttpRequest loader, SuccessResult response) {
                            String username = response.data.get("username").optString();
                            String password = response.data.get("password").optString();
                            loginWithPassword(dialog, username, password);
                        }

                        @Override
                        public void deliver(HttpRequest loader, RequestError ex) {
                            // FastReg failure ends the attempt. Listeners get onError first, then
                            // cancelLogin clears the flag and sends onCancel. The order matters,
                            // because notifyError does nothing once the flag is cleared.
                            LoginProviderImpl loginProvider = (LoginProviderImpl) LoginProvider.getInstance();
                            ErrorInfo errorInfo = LoginProviderImpl.toErrorInfo(ex);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            loginProvider.notifyError(errorInfo);
                            loginProvider.cancelLogin();
                            // 上报用户登录出错
                            reportLoginError("FastReg", ex);
                        }
                    }).executeAsync();
        }
    }

    /**
     * Sends a one-off report with the failed scene, the code (0 when the error has none) and the
     * message ("none" when empty), with logging, caching, JSON mode and signing turned off. The
     * package name comes from the singleton and is set in init.
     */
    public static void reportLoginError(String scene, RequestError ex) {
        LoginProviderImpl loginProvider = (LoginProviderImpl) LoginProvider.getInstance();
        HttpClientHolder.getInstance().newLoader().setUrl("http://logs.example/mlog/")
                .get()
                .addParam("package", loginProvider.packageName)
                .addParam("error_type", scene)
                .addLongParam("error_code", ex.code == null ? 0L : ex.code.intValue())
                .addParam("error_msg", TextUtils.isEmpty(ex.message) ? "none" : ex.message)
                .setLogEnabled(false)
                .setCacheable(false)
                .setJsonMode(false)
                .setSigned(false)
                .executeAsync();
    }

    /**
     * 绑定channel信息.
     */
    private void bindChannel() {
        // 如果渠道登录信息丢失，停止重试
        if (TextUtils.isEmpty(this.channelUid) || TextUtils.isEmpty(this.channelToken)) {
            // This check also ends the retry chain when logout has cleared the channel values
            // between attempts.
            return;
        }

        // 重试次数累加
        this.retryCount++;

        // Sends RoleLogin with the current user's pid and plat plus the channel values. retryCount
        // is incremented before each request, so starting from 0 the failure handler allows three
        // requests in total (counts 1, 2 and 3), and only while the user is still logged in.
        HttpClientHolder.getInstance().newLoader().setUrl(SdkConstants.TIT_API_URL).get()
                .addParam("func", "RoleLogin").addParam("pid", this.currentUser.getPid())
                .addParam("plat_type", this.currentUser.getPlat()).addParam("channel_uid", this.channelUid)
                .addParam("channel_token", this.channelToken).setListener(new ResultListener() {

                    @Override
                    public void deliver(HttpRequest loader, RequestError ex) {
                        logger.errorWithCause("bindChannelInfo.error: " + ex.message, ex.cause);

                        // allow retry
                        if (retryCount < 3 && isLoggedIn()) {
                            // The recursive call re-reads the channel fields and the counter, so a
                            // logout, which nulls the fields and resets the count, stops further
                            // attempts.
                            bindChannel();
                        }
                    }

                    @Override
                    public void deliver(HttpRequest loader, SuccessResult response) {
                        logger.debugMessage("bindChannelInfo.success");
                    }

                }).executeAsync();
    }

    /**
     * 准备登录.
     * 
     * @return 是否登录
     */
    private boolean prepareLogin() {
        // Refuses a second concurrent login by returning false. It logs out any current user first
        // so the new attempt starts without a stored user, and it throws if init has not run.
        checkInitialized();
        if (isLoginInProgress()) {
            return false;
        }
        if (isLoggedIn()) {
            logout();
        }
        return true;
    }

    /**
     * 是否已经登录.
     * 
     * @return true表示已经登录，否则表示未登录
     */
    public boolean isLoggedIn() {
        // A stored user counts as logged in unless a plugin is registered for its plat; in that
        // case the plugin's own session state decides. A user whose plat has no registered plugin
        // is treated as logged in on the stored object alone.
        if (currentUser != null) {
            LoginPlugin plugin = this.getPlugin(currentUser.getPlat());
            if (plugin != null) {
                return plugin.isLoggedIn();
            }
            return true;
        }
        return false;

    }


    /**
     * Channel values and the retry counter are cleared even when nobody is logged in. The plugin
     * is looked up before currentUser is nulled, because the lookup needs its plat. Then the
     * default platform goes back to 1, the persisted user is removed, the plugin session ends and
     * listeners get onStart.
     */
    public void logout() {
        checkInitialized();
        this.channelUid = null;
        this.channelToken = null;
        this.retryCount = 0;

        // 退出登录
        if (isLoggedIn()) {
            LoginPlugin plugin = this.getPlugin(this.currentUser.getPlat());
            setDefaultPlatform(1);
            currentUser = null;
            SdkStore.getInstance().putObject("login.userInfo", null);
            if (plugin != null) {
                plugin.logout();
            }
            for (LoginCallback callback : listeners) {
                callback.onStart();
            }
        }
    }

    /**
     * 更新用户信息.
     */
    public void refreshUserInfo() {
        // Fetches PlayerInfo and UserInfo in parallel into two slots, and each success runs the
        // checker. The checker acts only once both slots are filled: it merges the two payloads
        // and applies the result. If either request fails, nothing is updated. currentUser must be
        // non-null when this is called.
        final SuccessResult[] result = new SuccessResult[2];
        final Runnable checker = new Runnable() { // NOSONAR
                @Override
                public void run() { // NOSONAR
                    if (result[0] != null && result[1] != null) {
                        UserInfo userInfo = toUserInfo(JsonWrapper.merge(result[0].data, result[1].data));
                        // A merged result is applied only if its pid and plat still match, so a
                        // response that arrives after a logout or an account switch is discarded.
                        if (isCurrentUser(userInfo.getPid(), userInfo.getPlat())) {
                            updateUserInfo(userInfo);
                        }
                    }
                }
            };

        HttpClientHolder.getInstance().newLoader().setUrl(SdkConstants.TIT_API_URL).get()
                .addParam("func", "PlayerInfo").addParam("pid", this.currentUser.getPid())
                .addParam("plat_type", this.currentUser.getPlat()).setListener(new ResultListener() {

                    @Override
                    public void deliver(HttpRequest loader, RequestError ex) {
                        RequestInfo requestInfo = SdkManager.getRequestInfo(loader);
                        // Without request info the failure is not logged; either way the slot
                        // stays empty and the checker never updates the user.
                        if (requestInfo == null) {
                            return;
                        }
                        LogManager.getInstance().logApiException(502, 500,
                                requestInfo, ex);
                    }

                    @Override
                    public void deliver(HttpRequest loader, SuccessResult response) {
                        result[0] = response;
                        checker.run();
                    }

                }).executeAsync();

        HttpClientHolder.getInstance().newLoader().setUrl(SdkConstants.TIT_API_URL).get()
                .addParam("func", "UserInfo").addParam("pid", this.currentUser.getPid())
                .addParam("uid", this.currentUser.getUid()).addParam("plat_type", this.currentUser.getPlat())
                .setListener(new ResultListener() {

                    @Override
                    public void deliver(HttpRequest loader, RequestError ex) {
                        RequestInfo requestInfo = SdkManager.getRequestInfo(loader);
                        if (requestInfo == null) {
                            return;
                        }
                        LogManager.getInstance().logApiException(502, 500,
                                requestInfo, ex);
                    }

                    @Override
                    public void deliver(HttpRequest loader, SuccessResult response) {
                        result[1] = response;
                        checker.run();
                    }

                }).executeAsync();
    }

    /**
     * 设置默认平台.
     * 
     * @param platform 平台
     */
    public void setDefaultPlatform(int platform) {
        this.defaultPlatform = platform;
    }

    /**
     * 活动回调，用于第三方登录.
     * 
     * @param activity 当前活动
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards to the plugin for the current user's platform, or for defaultPlatform when no
        // user is stored; without a registered plugin the result is dropped.
        LoginPlugin plugin = this.getPlugin(getPlatform());
        if (plugin != null) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);

        }
    }

    /**
     * 初始化.
     * 
     * @param context 上下文
     */
    public void init(Context context) {
        // Repeated calls return at once, so plugins are created and initialized only once. A saved
        // user restored from the store triggers a profile refresh at the end.
        if (this.initialized) {
            return;
        }
        this.packageName = context.getPackageName();
        this.currentUser = SdkStore.getInstance().getObject("login.userInfo", UserInfo.class);
        // Plugins are added only when their SDK is available, so the map may stay empty; it must
        // exist before isLoggedIn below, which looks plugins up.
        this.plugins = new SparseArray<>();
        if (FacebookLogin.isSdkAvailable()) {
            registerPlugin(new FacebookLogin());
        }
        if (GoogleLogin.isSdkAvailable()) {
            registerPlugin(new GoogleLogin(SdkStore.getInstance().nextSequenceId()));
        }
        if (TwitterLogin.isSdkAvailable()) {
            registerPlugin(new TwitterLogin());
        }
        for (int i = 0; i < this.plugins.size(); i++) {
            LoginPlugin plugin = this.plugins.valueAt(i);
            plugin.initialize(context);
        }

        this.initialized = true;

        if (isLoggedIn()) {
            this.refreshUserInfo();
        }
    }

    /**
     * 设置回调.
     * 
     * @param callback 登录回调
     */
    @Override
    public void setCallback(LoginCallback callback) {
        // Callbacks accumulate and are never replaced, so adding the same callback twice makes it
        // notified twice. The copy-on-write list lets notification loops run while callbacks are
        // being added.
        if (callback == null) {
            throw new IllegalArgumentException("listener is null");
        }
        this.listeners.add(callback);
    }

    /**
     * 登录提示.
     * 
     * @param errorInfo 错误信息
     */
    public void notifyError(ErrorInfo errorInfo) {
        // Ignored unless a login is running. For a CODE_STOP_SUPPORTED account the removal dialog
        // appears on the current activity, or on the next one to reach RESUMED when there is none.
        // All listeners then get onError; the flag is not cleared here, so callers follow up with
        // cancelLogin.
        if (!this.loginInProgress) {
            return;
        }
        if (errorInfo.getCode() == ErrorInfo.CODE_STOP_SUPPORTED) {
            ActivityScope scope = ActivityRegistry.getInstance().getCurrent();
            if (scope == null) {
                ActivityRegistry.getInstance().addStateListener(LifecycleState.RESUMED, new StateListener() {
                    @Override
                    public void onStateChanged(ActivityScope scope) {
                        new RemovedInfoDialog(scope.getActivity()).show();
                    }
                }, true);
            } else {
                new RemovedInfoDialog(scope.getActivity()).show();
            }
        }
        for (LoginCallback callback : this.listeners) {
            callback.onError(errorInfo);
        }
    }

    /**
     * 登录成功.
     * 
     * @param userInfo 当前登录用户
     */
    public void onLoginSuccess(UserInfo userInfo) {
        // Ignored unless a login is running, and it clears the flag first so a later response
        // cannot repeat it. Plat 1 users have their credentials stored for autoLogin; any other
        // platform clears them, so the next login registers a fresh account through FastReg.
        // updateUserInfo must run before refreshUserInfo and bindChannel, which both read
        // currentUser.
        if (!this.loginInProgress) {
            return;
        }
        this.loginInProgress = false;
        if (userInfo.getPlat() == 1) {
            SdkStore.getInstance().putString("login.lastUsername", userInfo.getUsername());
            SdkStore.getInstance().putString("login.lastPassword", userInfo.getPassword());
        } else {
            SdkStore.getInstance().putString("login.lastUsername", null);
            SdkStore.getInstance().putString("login.lastPassword", null);
        }
        this.updateUserInfo(userInfo);
        for (LoginCallback callback : this.listeners) {
            callback.onSuccess(userInfo);
        }
        this.refreshUserInfo();
        this.bindChannel();
    }

    /**
     * 是否登录用户.
     * 
     * @param pid 公司代码
     * @param platType 游戏平台
     * @return true为当前用户，否则为false
     */
    public boolean isCurrentUser(String pid, int platType) {
        // isLoggedIn is checked first, so currentUser is non-null before its pid is read.
        return isLoggedIn() && TextUtils.equals(this.currentUser.getPid(), pid)
                && this.currentUser.getPlat() == platType;
    }

    /**
     * 获得正在登录标志.
     * 
     * @return 正在登录标志
     */
    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    /**
     * 获得当前用户平台.
     * 
     * @return 用户平台
     */
    public int getPlatform() {
        // Falls back to defaultPlatform when no user is stored.
        return this.currentUser == null ? this.defaultPlatform : this.currentUser.getPlat();
    }

    /**
     * 获得第三方插件.
     * 
     * @param platType 平台类型
     * @return 第三方平台登录实现
     */
    public LoginPlugin getPlugin(int platType) {
        // Returns null when no plugin is registered for that value.
        return this.plugins.get(platType);
    }

    /**
     * 登录.
     */
    @Override
    public void login() {
        // Always starts the password flow with a null dialog, after resetting the default platform
        // to 1.
        if (prepareLogin()) {
            this.loginInProgress = true;
            this.setDefaultPlatform(1);
            autoLogin(null);
        }
    }

    /**
     * 更新用户信息.
     * 
     * @param userInfo 用户信息
     */
    public void updateUserInfo(UserInfo userInfo) {
        // The store receives the passed object and currentUser holds its clone, while listeners
        // are given the passed object.
        SdkStore.getInstance().putObject("login.userInfo", userInfo);
        this.currentUser = userInfo.clone();
        for (LoginCallback callback : this.listeners) {
            callback.onUserInfoChanged(userInfo);
        }
    }

    /**
     * 获得用户信息.
     * 
     * @return 用户信息
     */
    public UserInfo getUserInfo() {
        return this.currentUser;
    }

    /**
     * Does nothing when no login is running. Otherwise it clears the flag and sends onCancel,
     * which also makes later notifyError and onLoginSuccess calls for this attempt return early.
     */
    public void cancelLogin() {
        if (!this.loginInProgress) {
            return;
        }
        this.loginInProgress = false;
        for (LoginCallback callback : this.listeners) {
            callback.onCancel();
        }
    }

}
