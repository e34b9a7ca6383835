/*
 * Boots the SDK in two phases. `preInit` runs once. It sets logging from an optional local JSON
 * file, loads the listed module classes by reflection, checks each module's declared dependencies
 * and minimum versions, sorts dependencies first, opens the shared services, and calls each
 * module's `init`. `init` then fetches the remote config. A fresh response, or a cached one after
 * an error or a timeout, goes to `doInit`, which stores the config, starts every module and
 * answers the callbacks. With no config at all it goes to `doFail`. `initState` holds 0 for idle,
 * 1 for loading, 2 for done and -1 for failed.
 */
package com.zenletia.internal.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.zenletia.lifecycle.ActivityRegistry;
import com.zenletia.lifecycle.ActivityScope;
import com.zenletia.lifecycle.LifecycleState;
import com.zenletia.lifecycle.StateListener;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.base.SdkCallback;
import com.zenletia.sdk.base.http.RequestError;
import com.zenletia.sdk.base.http.HttpClientHolder;
import com.zenletia.sdk.base.http.HttpRequest;
import com.zenletia.sdk.base.http.RequestInfo;
import com.zenletia.sdk.base.http.ResultListener;
import com.zenletia.sdk.base.http.SuccessResult;
import com.zenletia.sdk.base.db.LogDatabase;
import com.zenletia.sdk.base.db.MainDatabase;
import com.zenletia.sdk.base.dialog.NewVersionDialog;
import com.zenletia.sdk.base.dialog.PolicyDialog;
import com.zenletia.sdk.base.log.AppUtils;
import com.zenletia.sdk.base.log.Codec;
import com.zenletia.sdk.base.log.JsonWrapper;
import com.zenletia.sdk.base.log.LogManager;
import com.zenletia.sdk.base.log.Logger;
import com.zenletia.sdk.base.log.NetworkHelper;
import com.zenletia.sdk.base.log.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SdkManager extends ZenletiaSdk {
  /**
   * These names are tried in order during `preInit`. Any class that cannot be loaded or
   * instantiated is logged and skipped. This order is only the starting order before the
   * dependency sort.
   */
  public static final String[] sdkLibClasses = {
      "com.zenletia.internal.sdk.base.BaseSdkLib",

      "com.zenletia.internal.sdk.ads.AdsSdkLib",
      "com.zenletia.internal.sdk.admob.AdmobSdkLib",
      "com.zenletia.internal.sdk.facebook.FacebookSdkLib",
      "com.zenletia.internal.sdk.mopub.MopubSdkLib",
      "com.zenletia.internal.sdk.kochava.KochavaSdkLib",
      "com.zenletia.internal.sdk.wel.WelSdkLib",
      "com.zenletia.internal.sdk.api.ApiSdkLib",
      "com.zenletia.internal.sdk.login.LoginSdkLib",
      "com.zenletia.internal.sdk.pay.PaySdkLib",
      "com.zenletia.internal.sdk.appwalls.AppWallsLib",
      "com.zenletia.internal.sdk.oppo.OppoSdkLib",
      "com.zenletia.internal.sdk.ggpay.GgpaySdkLib",
      "com.zenletia.internal.sdk.hwpay.HwpaySdkLib",
      "com.zenletia.internal.sdk.vivopay.VivopaySdkLib",
      "com.zenletia.internal.sdk.tpwel.WelSdkLib",
      "com.zenletia.internal.sdk.ahapay.AhapaySdkLib",
      "com.zenletia.internal.sdk.arkpay.ArkpaySdkLib",
      "com.zenletia.internal.sdk.gvspay.GvspaySdkLib",
  };
  public Handler handler;
  public Context appContext;
  public boolean preInited = false;
  public String[] libArgs;
  /**
   * The field defaults to 0. `init` moves it to 1, `doInit` to 2 and `doFail` to -1, and `init`
   * turns -1 back into 0 to retry.
   */
  public int initState;
  public List<SdkModule> sdkLibs;
  public Logger logger = new Logger();
  /**
   * Each queued callback is removed and answered once, in FIFO order, by `doInit` or `doFail`.
   */
  public LinkedList<SdkCallback> pendingCallbacks;
  public Throwable initError;
  public String initErrorMessage;
  /**
   * True only when the config came from a fresh HTTP response that carried no error.
   */
  public boolean isOnlineConfig;

  /**
   * Casts the singleton, and the result is null until `preInit` has created the handler.
   */
  public static Handler getHandler() {
    return ((SdkManager) ZenletiaSdk.getInstance()).handler;
  }

  public static RequestInfo getRequestInfo(HttpRequest req) {
    if (req instanceof BaseSdkTask) {
      return ((BaseSdkTask) req).getRequestInfo();
    }
    return null;
  }

  private void preInit(final Context context) {
    if (preInited) return;
    // `Handler()` binds to the calling thread's Looper. The timeout fallback and the update dialog
    // are posted to that thread.
    handler = new Handler();
    appContext = context.getApplicationContext();

    JsonWrapper localConfigJson = null;
    // An optional zenletia-sdk.json in app Documents overrides logging. Without it, logging is on at
    // level 1.
    File rootDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    File localFile = new File(rootDir, "zenletia-sdk.json");
    if (localFile.exists() && localFile.isFile()) {
      try {
        // A parse failure is printed and then treated as if there were no file.
        localConfigJson = JsonWrapper.parse(new StreamUtils().readFile(localFile));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (localConfigJson == null) {
      Logger.setEnabled(true);
      Logger.setLevel(1);
    } else {
      // With a file, logging stays off unless `loggerEnable` is true, and the level defaults to 1.
      // For example, `{"loggerEnable":true}` gives logging on at level 1.
      int loggerMode = localConfigJson.get("loggerMode").optInt(1);
      boolean loggerEnable = localConfigJson.get("loggerEnable").optBoolean(false);
      Logger.setEnabled(loggerEnable);
      Logger.setLevel(loggerMode);
    }

    sdkLibs = new ArrayList<>();
    HashMap<String, SdkModule> map = new HashMap<>();
    for (String name : sdkLibClasses) {
      try {
        Class<?> libClass = getClass().getClassLoader().loadClass(name);
        SdkModule lib = (SdkModule) libClass.newInstance();
        sdkLibs.add(lib);
        // Modules are keyed by `getName()`. If two modules share a name, the later one wins the
        // map entry.
        map.put(lib.getName(), lib);
      } catch (Exception e) {
        logger.warnMessage("preInit: ignore lib:" + name, null);
      }
    }
    logger.debugMessage("preInit: start pre init sdk libs...");
    for (SdkModule lib : sdkLibs) {
      // Each entry names a required module and its minimum version. A missing module, or one below
      // that version, throws `IllegalStateException`. For example, base 1.1.5 against required
      // 1.2.0 gives a negative compare and a throw. `preInited` stays false, so the next `init`
      // reruns everything.
      if (lib.getEntryCount() > 0) {
        for (int i = 0; i < lib.getEntryCount(); i++) {
          SdkModule.ModuleEntry entry = lib.getEntry(i);
          SdkModule baseLib = map.get(entry.name);
          if (baseLib == null) {
            String msg = String.format("preInit: [%s] base lib [%s] not found", lib.getName(), entry.name);
            logger.errorMessage(msg);
            throw new IllegalStateException(msg);
          }
          if (baseLib.getVersion().compareVersion(entry.version) < 0) {
            String msg = String.format("preInit: [%s] base lib [%s] version < %s", lib.getName(), entry.name, entry.version);
            logger.errorMessage(msg);
            IllegalStateException exception = new IllegalStateException(msg);
            LogManager.getInstance().logAsyncException(501, 401, "system_exception", exception);
            throw exception;
          }
        }
      }
    }
    // 被依赖的库排在前面
    Collections.sort(sdkLibs, new Comparator<SdkModule>() {
      // Returns true when `b` lists `a` directly among its entries.
      public boolean isDependency(SdkModule a, SdkModule b) {
        String aName = a.getName();
        if (b.getEntryCount() > 0) {
          for (int i = 0; i < b.getEntryCount(); i++) {
            SdkModule.ModuleEntry entry = b.getEntry(i);
            if (TextUtils.equals(entry.name, aName)) {
              return true;
            }
          }
        }
        return false;
      }

      @Override
      public int compare(SdkModule o1, SdkModule o2) {
        // A module that another module directly depends on sorts before it. Unrelated pairs
        // compare as 0, and `Collections.sort` is stable, so they keep their listed order.
        if (isDependency(o1, o2)) {
          return -1;
        } else if (isDependency(o2, o1)) {
          return 1;
        } else {
          return 0;
        }
      }
    });

    // The shared services open after validation and before any module's `init`, so modules can use
    // them during `init`.
    ActivityRegistry.getInstance().init(context);
    NetworkHelper.getInstance().register(context);
    MainDatabase.getInstance().open(context);
    LogDatabase.getInstance().open(context);
    HttpClientHolder.getInstance().init(context);
    SdkStore.getInstance().init(context);
    LogManager.getInstance().init(context);

    for (SdkModule lib : sdkLibs) {
      logger.debugMessage("preInit: sdkLib." + lib.getName() + ".onPreInit");
      lib.init(context);
    }
    // Set only after every step has succeeded, so a throw above allows a full retry.
    preInited = true;
  }

  private void doInit(Context context, SdkCallback callback, JsonWrapper config, boolean isHttpConfig) {
    // Moving to 2 first makes the listener and the timeout runnable do nothing when they come
    // late. Both act only while `initState` is 1, so init runs once.
    initState = 2;
    initError = null;
    initErrorMessage = null;
    isOnlineConfig = isHttpConfig;
    SdkStore.getInstance().setConfig(config);
    if (sdkLibs != null) {
      logger.debugMessage("preInit: start init sdk libs...");
      for (SdkModule lib : sdkLibs) {
        logger.debugMessage("preInit: sdkLib." + lib.getName() + ".onSdkInit");
        // Modules start in the sorted dependency order.
        lib.start(context);
      }
    }
    if (callback != null) callback.onResult(isHttpConfig);
    if (pendingCallbacks != null) {
      while (pendingCallbacks.size() > 0) {
        pendingCallbacks.removeFirst().onResult(isHttpConfig);
      }
    }
  }

  private void doFail(SdkCallback callback, Throwable error, String message) {
    // Setting -1 lets the next `init` call reset the state and try again.
    initState = -1;
    initError = error;
    initErrorMessage = message;
    isOnlineConfig = false;
    if (callback != null) callback.onError(error, message);
    if (pendingCallbacks != null) {
      while (pendingCallbacks.size() > 0) {
        pendingCallbacks.removeFirst().onError(error, message);
      }
    }
  }

  public void showPolicyDialog(Activity activity) {
    new PolicyDialog(activity, true).show();
  }

  @Override
  public void init(final Context context, final SdkCallback callback) {
    if (initState == -1) {
      logger.debugMessage("Reinitialize sdk ...");
      initState = 0;
    }
    // While loading (1) or after success (2), this returns without answering the new callback.
    if (initState != 0) return;
    initState = 1;
    if (!preInited) preInit(context);
    final long time = System.currentTimeMillis();
    // `sign` is the MD5 of the package name, the time and the SDK key. For example, "a.b", 1000
    // and key "k" hash "a.b1000k".
    String token = context.getPackageName() + time + SdkStore.getInstance().getSdkKey();
    String sign = Codec.md5(token);
    String baseUrl = Codec.decode(SdkConstants.getBaseUrl());
    String url = baseUrl + "api";
    logger.debugMessage("init: load sdk config from http api ...");
    String apiAsset = AppUtils.getMetaData(context, "com.zenletia.sdk.api_asset.base");
    // The request is cacheable, so an earlier successful response stays available as a fallback
    // for the error and timeout paths.
    final HttpRequest req = HttpClientHolder.getInstance().newLoader()
        .addParam("sign", sign)
        .addParam("package", context.getPackageName())
        .addLongParam("time", time)
        .addParam("version", SdkStore.getInstance().getApiVersion())
        .addParam("g_version", SdkStore.getInstance().getVersionName())
        .setLogEnabled(false)
        .get()
        .setUrl(url)
        .setCacheable(true)
        .setParser(new CacheVersionProvider())
        .setTag(apiAsset)
        .setListener(new ResultListener() {
          @Override
          public void deliver(HttpRequest request, SuccessResult result) {
            logger.debugMessage("init: httpApiSdkConfig: " + result.data);
            // A non-empty `replace_package_url` schedules a `NewVersionDialog` for the next
            // RESUMED activity after the delay in seconds. A missing or non-positive delay becomes
            // 60, which is 60000 ms. This happens whatever the `initState` is.
            Integer delay = result.data.get("replace_package_time").getInteger();
            String update_url = result.data.get("replace_package_url").optString();
            if (!TextUtils.isEmpty(update_url)) {
              if (delay == null || delay <= 0) {
                delay = 60;
              }
              getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  ActivityRegistry.getInstance().addStateListener(LifecycleState.RESUMED, new StateListener() {
                    @Override
                    public void onStateChanged(ActivityScope activityScope) {
                      NewVersionDialog dialog = new NewVersionDialog(activityScope.getActivity(), update_url);
                      dialog.show();
                    }
                  }, true);
                }
              }, delay * 1000L);
            }

            // A response that arrives after the timeout fallback has already run still schedules
            // the dialog, but it does not init again.
            if (initState == 1) {
              boolean hasError = result.error != null;
              // The last argument is false when the result carries an error, matching the error and
              // timeout paths, which also pass false for cached data.
              doInit(context, callback, result.data, !hasError);
            }
          }

          @Override
          public void deliver(HttpRequest request, RequestError error) {
            logger.errorWithCause("init: httpApiSdkConfig: " + error.message, error.cause);
            // An error with no cause is logged along with its body, and a cause other than
            // `IOException` is logged with its throwable. IO failures are not sent to
            // `LogManager`.
            if (error.cause == null) {
              LogManager.getInstance().logAsync(2, 402, "api_exception", error.message, error.body);
            } else if (!(error.cause instanceof IOException)) {
              LogManager.getInstance().logAsyncWithThrowable(2, 402, "api_exception", error.message, error.cause);
            }
            if (initState == 1) {
              SuccessResult cached = request.getCachedSuccess();
              if (cached == null) {
                doFail(callback, error.cause, error.message);
              } else {
                doInit(context, callback, cached.data, false);
              }
            }
          }
        });
    req.getCachedSuccess();
    req.executeAsync();
    // 超时后改用缓存配置
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (initState == 1) {
          logger.errorMessage("init: load sdk config timeout, start loading local config ...");
          String message = String.format(Locale.getDefault(), "load sdk server config timeout[%.2fs]", timeoutMillis / 1000f);
          LogManager.getInstance().logAsync(600, 500, "sdk_exception", "load sdk server config timeout", message);
          SuccessResult cached = req.getCachedSuccess();
          if (cached == null) {
            LogManager.getInstance().logAsync(505, 402, "sdk_exception",
                "api request timeout and not local config.", "invalid assets/zenletia/ads file.not config?");
            logger.errorMessage("init: api request timeout and not local config.");
            doFail(callback, null, "api request timeout and not local config.");
          } else {
            logger.debugMessage("init: load local config success.");
            doInit(context, callback, cached.data, false);
          }
        }
      }
    }, timeoutMillis);
  }

  @Override
  public void setArgs(String[] args) {
    this.libArgs = args;
  }

  public String[] getArgs() {
    return libArgs;
  }

  public PolicyCallback getCallback() {
    return callback;
  }

  @Override
  public boolean checkPolicy(Activity activity) {
    // The key is tied to the app version code, so version 12 checks "policy_12". Returns true only
    // when the dialog was shown.
    String policyKey = "policy_" + SdkStore.getInstance().getVersionCode();
    if (!SdkStore.getInstance().getBooleanPref(policyKey)) {
      showPolicyDialog(activity);
      return true;
    }
    return false;
  }
}
