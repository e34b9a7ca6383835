/*
 * Process-wide singleton that loads the SDK settings and starts the ad, login, privacy and
 * crash-report services once per process. initFromAssets decrypts the bundled config, or uses an
 * empty one, and passes it to init; any later init call returns early. In a process whose name
 * differs from the package name, init only notifies the optional AppExt hook. In the main process
 * it registers lifecycle callbacks that route start, resume, pause, stop and destroy to the
 * ActivitySdk that bindActivity stored for each activity. AppExt hooks run before and after the
 * main setup when the extension class is present.
 */
package com.zenletia.common.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.test.game.GameAdManager;
import com.zenletia.lib.safecall.SafeCall;
import com.zenletia.sdk.base.PackageStateManager;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.base.SdkCallback;
import com.zenletia.sdk.login.LoginProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class SdkManager {
    /**
     * Set at the end of either branch of init; it guards against a repeat init and is required by
     * bindActivity.
     */
    private boolean initialized;
    private AppExt appExt;
    /**
     * Created only in the main-process branch of init; bindActivity adds entries and
     * onActivityDestroyed removes them.
     */
    private Map<Activity, ActivitySdk> activityHelpers;
    /**
     * Held weakly, so the last bound activity is not kept alive by this singleton.
     */
    private WeakReference<Activity> currentActivity;
    private SdkConfig config;

    private SdkManager() {
    }

    public ActivitySdk bindActivity(Activity activity) {
        if (!initialized) {
            // ActivitySdk reads the stored config in its constructor, so init must have run first.
            throw new IllegalStateException("Not initialed");
        }
        ActivitySdk helper = new ActivitySdk(activity);
        currentActivity = new WeakReference<>(activity);
        // initialize runs before the helper is stored, so lifecycle callbacks skip this activity
        // until its setup is done.
        helper.initialize();
        activityHelpers.put(activity, helper);
        return helper;
    }
    public void initFromAssets(Context context) {
        // Both assets must open; a missing file, a bad key, a failed decryption or a Gson error
        // all land in the catch below.
        try (InputStream configIs = context.getAssets().open("zenletia/sdk.json");
             InputStream keyIs =  context.getAssets().open("zenletia/sdk.json.txt")) {
            init(context, readEncryptedConfig(configIs, keyIs, SdkConfig.class));
        } catch (Exception e) {
            // fall back to an empty config when the encrypted one can't be loaded or applied
            init(context, new SdkConfig());
        }
    }

    private static <T> T readEncryptedConfig(InputStream configIs, InputStream keyIs, Class<T> clazz) throws Exception{
        // The key asset is read whole as text, decoded from Base64 and parsed as a PKCS#8 RSA
        // private key.
        byte[] keyBuf = readStream(keyIs);
        String keyStr = new String(keyBuf, StandardCharsets.UTF_8);
        keyBuf = Base64.decode(keyStr, Base64.NO_WRAP | Base64.NO_PADDING);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBuf);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        final int BUFFER_SIZE = 128;
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream(BUFFER_SIZE);
        // Each non-empty line of the config asset is one Base64 RSA block, decrypted separately,
        // and the plaintext pieces are joined in order. For example, three lines give three chunks
        // joined into one JSON text.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(configIs, StandardCharsets.UTF_8))){
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.length() > 0) {
                    byte[] encodedData = android.util.Base64.decode(line, Base64.NO_WRAP | Base64.NO_PADDING);
                    // A new Cipher is made for each line. Each doFinal decrypts exactly one RSA
                    // block, so longer JSON must be split across several lines.
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.DECRYPT_MODE, privateKey);
                    byte[] result = cipher.doFinal(encodedData);
                    decrypted.write(result);
                }
            }
        }
        byte[] jsonBuf = decrypted.toByteArray();
        String str = new String(jsonBuf, StandardCharsets.UTF_8);
        Gson gson = new Gson();
        // If the decrypted text is empty, Gson returns null, which makes init throw on
        // config.init; the caller then falls back to an empty config.
        return gson.fromJson(str, clazz);
    }

    private static  byte[] readStream(InputStream is) throws IOException {
        final int BUFFER_SIZE = 128;
        byte[] tmp = new byte[BUFFER_SIZE];
        try(ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_SIZE)){
            int n = -1;
            // The loop reads until end of stream (-1); zero-length reads are skipped rather than
            // treated as the end.
            while ((n = is.read(tmp)) >= 0) {
                if(n>0) {
                    buffer.write(tmp, 0, n);
                }
            }
            return buffer.toByteArray();
        }
    }

    public void init(Context context, SdkConfig config) {
        if (initialized) {
            return;
        }
        // config must be non-null; its init runs first, even in secondary processes.
        config.init(context);
        this.config = config;
        try {
            // The class is loaded by reflection, so the extension is optional; any failure leaves
            // appExt null, and then every notify method does nothing.
            appExt = (AppExt) Class.forName("com.zenletia.ext.AppExtImpl").newInstance();
        } catch (Exception ignored) {
            //do no thing
        }
        String process = getCurrentProcessName(context);
        final String pkgName = context.getPackageName();
        // A secondary process, or one whose name can't be found (null), gets only the process
        // hook; it gets no services and no lifecycle routing, and activityHelpers stays null
        // there.
        if (!TextUtils.equals(pkgName, process)) {
            notifyProcessInit(process, context, config);
            initialized = true;
            return;
        }
        // The debuggable flag comes from the application info and is passed to the crash reporter.
        final boolean isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        activityHelpers = new HashMap<>();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Activities never bound through bindActivity have no helper and are skipped.
                ActivitySdk helper = activityHelpers.get(activity);
                if (helper != null) {
                    helper.onStart();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivitySdk helper = activityHelpers.get(activity);
                if (helper != null) {
                    helper.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivitySdk helper = activityHelpers.get(activity);
                if (helper != null) {
                    helper.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivitySdk helper = activityHelpers.get(activity);
                if (helper != null) {
                    helper.onStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // remove is used rather than get, so the map drops the destroyed activity.
                ActivitySdk helper = activityHelpers.remove(activity);
                if (helper != null) {
                    helper.onDestroy();
                }
            }
        });
        notifyBeforeInit(context, config);
        SafeCall.init(context);
        // A null or unrecognised check type leaves the vendor untouched.
        if (config.getZenletiaPackageCheckType() != null) {
            switch (config.getZenletiaPackageCheckType()) {
                case "google":
                    PackageStateManager.getInstance().setVendor(PackageStateManager.StoreVendor.GOOGLE);
                    break;
                case "huawei":
                    PackageStateManager.getInstance().setVendor(PackageStateManager.StoreVendor.HUAWEI);
                    break;
            }
        }
        if (config.isZenletiaPolicy1() || config.isZenletiaPolicy2()) {
            // The two slots are in fixed order; e.g. with only policy2 set, the array is {null,
            // "zenletia/policy2.html"}.
            ZenletiaSdk.getInstance().setArgs(new String[]{
                    config.isZenletiaPolicy1() ? "zenletia/policy.html" : null,
                    config.isZenletiaPolicy2() ? "zenletia/policy2.html" : null});
        }
        ZenletiaSdk.getInstance().init(context, new SdkCallback() {
            @Override
            public void onResult(boolean succ) {
                // The silent login below runs whatever value succ has; a call to onError instead
                // starts no login.
                Log.d("SdkApi", "ZenletiaSdk.onInitSuccess: " + succ);
                // With silent login, the callback starts a login after permission init.
                if (config.isSilentLogin()) {
                    LoginProvider.getInstance().login();
                }
            }

            @Override
            public void onError(Throwable error, String arg) {
            }
        });

        // The ad manager gets the application context and the vendor credentials from config; null
        // values are passed straight through.
        GameAdManager.getInstance().initialize(((Application) context.getApplicationContext()), config.getOppoAppSecret(), config.getOppoAppId(), config.getOppoGameCompany(), config.getOppoGameEmail());

        CrashReport.initCrashReport(context.getApplicationContext(), config.getBuglyAppId(), isDebug);

        // This is set before the after-init hook, so the hook can already call bindActivity.
        initialized = true;
        notifyAfterInit(context, config);
    }

    /**
     * Lazy, synchronized creation; the private constructor makes this the only way to get an
     * instance.
     */
    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Package-private accessor read by ActivitySdk; it is null until init has run.
     */
    SdkConfig getConfig() {
        return config;
    }
    /**
     * Looks for this pid among the running processes; returns null when the service, the list or a
     * matching name is missing.
     */
    private String getCurrentProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                if (processInfo.processName != null) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    private void notifyBeforeInit(Context context, SdkConfig config) {
        if (appExt != null) {
            appExt.onBeforeInit(context, config);
        }
    }

    private void notifyAfterInit(Context context, SdkConfig config) {
        if (appExt != null) {
            appExt.onAfterInit(context, config);
        }
    }

    /**
     * The process name is passed in but not forwarded; the hook receives only the context and
     * config.
     */
    private void notifyProcessInit(String process, Context context, SdkConfig config) {
        if (appExt != null) {
            appExt.onProcessInit(context, config);
        }
    }

    private static SdkManager instance;
}
