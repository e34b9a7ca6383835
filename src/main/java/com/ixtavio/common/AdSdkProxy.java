package com.ixtavio.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ixtavio.mobad.activity.OppoSplashActivity;
import com.quabetra.AdResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AdSdkProxy {
    static {
        StringDecoder.decode("");
    }

    public static boolean sInitialized = false;
    public static String sAppId = "";
    public static volatile long sLastRequestTime = 0L;

    public static void init(Application application, String appId, Class<?> cls, ActivityCallback activityCallback) {
        sAppId = appId;
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        if (CrashHandler.sInstance == null) {
            CrashHandler.sInstance = new CrashHandler();
        }
        CrashHandler crashHandler = CrashHandler.sInstance;
        synchronized (crashHandler) {
            if (!crashHandler.installed) {
                crashHandler.installed = true;
                try {
                    // Only installed when called from the main thread
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(new CrashHandlerTask(crashHandler));
                        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                    }
                } catch (Throwable e) {
                }
            }
        }
        ActivityLifecycleTracker.getInstance().activityCallback = activityCallback;
        application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
    }

    public static void requestPermissions(Activity activity) {
        try {
            List<String> requestList = new ArrayList<>();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    ActivityCompat.checkSelfPermission(activity, StringDecoder.decode(""))
                            != PackageManager.PERMISSION_GRANTED) {
                requestList.add(StringDecoder.decode(""));
            }
            if (AdLoader.getInstance().warmStartFlag &&
                    ActivityCompat.checkSelfPermission(activity, StringDecoder.decode(""))
                            != PackageManager.PERMISSION_GRANTED) {
                requestList.add(StringDecoder.decode(""));
            }
            if (ActivityCompat.checkSelfPermission(activity, StringDecoder.decode(""))
                    != PackageManager.PERMISSION_GRANTED) {
                requestList.add(StringDecoder.decode(""));
            }
            if (requestList.size() > 0) {
                String[] permissions = new String[requestList.size()];
                requestList.toArray(permissions);
                ActivityCompat.requestPermissions(activity, permissions, 100);
            }
        } catch (Throwable e) {
        }
    }

    public static void fetchDeviceToken(Activity activity, TokenCallback tokenCb) {
        AdLoader adLoader = AdLoader.getInstance();
        JSONObject params = new JSONObject();
        String paramsJson = "";
        try {
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            String clientInfo = ClientInfo.read(activity);
            if (!TextUtils.isEmpty(clientInfo)) {
                params.put(StringDecoder.decode(""), clientInfo);
            }
            paramsJson = params.toString();
        } catch (Throwable e) {
        }
        JsonConfigCallback resultHandler = new JsonConfigCallback(adLoader, tokenCb);
        try {
            NetRequestUtil.executor.execute(new TokenRequestTask(activity, paramsJson, resultHandler));
        } catch (Throwable e) {
        }
    }

    public static void showSplashAdDirect(final Activity activity, final ViewGroup splashContainer, final AdResultCallback callback, String appId) {
        if (AdLoader.getInstance().switchConfig.isSwitchA()) {
            callback.result(3);
            return;
        }
        String adType = StringDecoder.decode("");
        AdResponseHandler handler = new AdResponseHandler(AdLoader.getInstance(), callback, appId, adType, activity, splashContainer);
        AdLoader.getInstance().loadAd(activity, adType, StringDecoder.decode(""), handler);
    }

    public static void showSplashAd(final Activity activity, final ViewGroup splashContainer, final AdResultCallback callback, String appId) {
        if (AdLoader.getInstance().switchConfig.isSwitchA()) {
            callback.result(3);
            return;
        }
        if (isEnabled() && AdLoader.getInstance().coldStartFlag) {
            AdSdkProxy.requestPermissions(activity);
        }
        String adType = StringDecoder.decode("");
        AdResponseHandler handler = new AdResponseHandler(AdLoader.getInstance(), callback, appId, adType, activity, splashContainer);
        AdLoader.getInstance().loadAd(activity, adType, StringDecoder.decode(""), handler);
    }

    public static void showSplashAdThrottled(Activity activity, final AdResultCallback sAdCallback) {
        if (AdLoader.getInstance().switchConfig.isSwitchC()) {
            if (sAdCallback != null) {
                sAdCallback.result(3);
            }
            return;
        }
        if (AdLoader.getInstance().fallbackFlag) {
            String appId = sAppId;
            if (!AdLoader.getInstance().switchConfig.isSwitchC()
                    && RateLimiter.tryAcquire(StringDecoder.decode(""), 3000L)) {
                OppoSplashActivity.sAdCallback = sAdCallback;
                Intent intent = new Intent(activity, OppoSplashActivity.class);
                Bundle extras = new Bundle();
                extras.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                extras.putString(StringDecoder.decode(""), appId);
                intent.putExtras(extras);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                return;
            }
            if (sAdCallback != null) {
                sAdCallback.result(3);
            }
            return;
        }
        if (RateLimiter.tryAcquire(StringDecoder.decode(""), 3000L)) {
            String appId = sAppId;
            StringDecoder.decode("");
            String scene = StringDecoder.decode("");
            NativeAdRequestCallback callback = new NativeAdRequestCallback(AdLoader.getInstance(),
                    sAdCallback, appId, scene, activity);
            AdLoader.getInstance().loadAd(activity, scene, StringDecoder.decode(""), callback);
            return;
        } else {
            if (sAdCallback != null) {
                sAdCallback.result(3);
            }
        }
    }

    public static void showBannerAd(final Activity activity, final AdResultCallback callback, String appId, int requestedGravity) {
        if (AdLoader.getInstance().switchConfig.isSwitchB()) {
            if (callback != null) {
                callback.result(3);
            }
            return;
        }
        int gravity = AdLoader.getInstance().floatGravity > 0 ? AdLoader.getInstance().floatGravity : requestedGravity;
        int posX = -1;
        int posY = -1;
        try {
            Rect visibleRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
            int windowWidth = visibleRect.width();
            int windowHeight = visibleRect.height();
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            if (windowWidth <= 0) {
                windowWidth = metrics.widthPixels;
            }
            if (windowHeight <= 0) {
                windowHeight = metrics.heightPixels;
            }

            // Gravity values: 19/21 left/right centered, 51/53 top left/right, 83/85 bottom left/right
            switch (gravity) {
                case 19:
                    posX = AdUtils.dpToPx(activity, 14.0F);
                    posY = windowHeight / 2;
                    break;
                case 21:
                    posX = windowWidth - AdUtils.dpToPx(activity, 79.0F);
                    posY = windowHeight / 2;
                    break;
                case 51:
                    posX = AdUtils.dpToPx(activity, 14.0F);
                    posY = windowHeight / 4;
                    break;
                case 53:
                    posX = windowWidth - AdUtils.dpToPx(activity, 79.0F);
                    posY = windowHeight / 4;
                    break;
                case 83:
                    posX = AdUtils.dpToPx(activity, 14.0F);
                    posY = windowHeight - windowHeight / 4;
                    break;
                case 85:
                    posX = windowWidth - AdUtils.dpToPx(activity, 79.0F);
                    posY = windowHeight - windowHeight / 4;
                    break;
            }
        } catch (Throwable e) {
        }

        StringDecoder.decode("");
        AdLoadCallback adLoadCallback = new AdLoadCallback(AdLoader.getInstance(), callback, appId, activity, posX, posY, gravity);
        AdLoader.getInstance().loadAd(activity, StringDecoder.decode(""), StringDecoder.decode(""), adLoadCallback);
    }

    public static void showInterstitialAd(Activity activity, AdResultCallback callback, String appId) {
        SwitchConfig switches = AdLoader.getInstance().switchConfig;
        boolean limited = false;
        if (!TextUtils.isEmpty(switches.configString) && switches.weightMap.containsKey(switches.switchKeyD)) {
            int count = switches.weightMap.get(switches.switchKeyD).intValue();
            limited = count == 100 || switches.hitPercent(count);
        }
        if (limited) {
            callback.result(3);
            return;
        }
        String adType = StringDecoder.decode("");
        NativeAdResponseCallback adCallback = new NativeAdResponseCallback(AdLoader.getInstance(),
                callback, appId, adType, activity);
        AdLoader.getInstance().loadAd(activity, adType, StringDecoder.decode(""), adCallback);
    }

    public static void showVideoAd(Activity activity, AdResultCallback callback, String appId) {
        SwitchConfig switches = AdLoader.getInstance().switchConfig;
        boolean limited = false;
        if (!TextUtils.isEmpty(switches.configString) && switches.weightMap.containsKey(switches.switchKeyE)) {
            int count = switches.weightMap.get(switches.switchKeyE).intValue();
            limited = count == 100 || switches.hitPercent(count);
        }
        if (limited) {
            callback.result(3);
            return;
        }
        String adType = StringDecoder.decode("");
        NativeAdResponseCallback adCallback = new NativeAdResponseCallback(AdLoader.getInstance(), callback, appId, adType, activity);
        AdLoader.getInstance().loadAd(activity, adType, StringDecoder.decode(""), adCallback);
    }

    public static void showRewardAd(final Activity activity, final AdResultCallback callback, String appId) {
        AdResultCallback mCallback = new AdResultCallback() {
            public final List<Integer> results = new ArrayList<>();

            @Override
            public void result(int resCode) {
                sLastRequestTime = 0L;
                synchronized (results) {
                    if (results.contains(resCode)) {
                        return;
                    }
                    results.add(resCode);
                    callback.result(resCode);
                }
            }
        };
        SwitchConfig switches = AdLoader.getInstance().switchConfig;
        boolean limited = false;
        if (!TextUtils.isEmpty(switches.configString) && switches.weightMap.containsKey(switches.switchKeyF)) {
            int count = switches.weightMap.get(switches.switchKeyF).intValue();
            limited = count == 100 || switches.hitPercent(count);
        }
        if (limited) {
            callback.result(3);
            callback.result(8);
            return;
        }
        // 下面的逻辑是控制频次的，等待时间到达后，才允许再次点击请求广告
        if (sLastRequestTime > 0 && (SystemClock.elapsedRealtime() - sLastRequestTime) < 10000) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                }
            });
            callback.result(3);
            callback.result(8);
            return;
        }
        sLastRequestTime = SystemClock.elapsedRealtime();
        AdLoader.getInstance().requestAdConfig(activity, mCallback, appId);
    }

    public static boolean isEnabled() {
        return AdLoader.getInstance().enabled;
    }

    public static void pause() {
        AdLoader.getInstance().destroyNative();
    }

    public static void resume() {
        AdLoader.getInstance().destroyAllAds();
    }

    public static void release() {
        AdLoader.getInstance().destroyBanner();
    }

    public static boolean isSystemPermissionRequest(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String stackTrace = Log.getStackTraceString(new Throwable());
            if (StringDecoder.decode("").equals(permission)
                    && (stackTrace.contains(StringDecoder.decode(""))
                    || stackTrace.contains(StringDecoder.decode("")))) {
                return true;
            }
        }
        return false;
    }
}
