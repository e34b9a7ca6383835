/*
 * A process-wide singleton for SDK state: package info, meta-data keys, the public IP, the
 * advertising id, value transformers, sequence ids and a shared-preferences store. init must run
 * first, since it creates the transformers map and prefs that getTransformer and the pref methods
 * read. The advertising id is loaded from prefs, or else fetched on a one-thread executor. The
 * result is posted to SdkManager's handler, and onGaidReady then drains the callbacks queued by
 * whenGaidReady.
 */
package com.zenletia.internal.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.zenletia.sdk.base.log.AppUtils;
import com.zenletia.sdk.base.log.JsonWrapper;
import com.zenletia.sdk.base.log.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SdkStore {

    public static class DefaultValueTransformer extends ValueTransformer {

    }

    /**
     * Both methods return their input unchanged; subclasses override either one to replace a
     * default value.
     */
    public static abstract class ValueTransformer {

        public int transformInt(int value) {
            return value;
        }

        public String transformString(String value) {
            return value;
        }

    }

    public static volatile SdkStore instance;
    public static SdkStore getInstance() {
        if (instance == null) {
            synchronized (SdkStore.class) {
                if (instance == null) {
                    instance = new SdkStore();
                }
            }
        }
        return instance;
    }

    public JsonWrapper config = new JsonWrapper(null);
    public JsonWrapper defaultConfig = new JsonWrapper(null);
    public long firstInitialTime;

    public Logger logger = new Logger("SdkData");
    public SharedPreferences prefs;
    public List<Class<? extends BroadcastReceiver>> broadcastReceivers;

    public String gaid;
    public boolean fetchingGaid = false;
    public int gaidRetryCount = 0;
    public LinkedList<StringCallback> pendingCallbacks;

    public String sdkKey;
    public String apiVersion;
    public String publicIp;
    public Map<String, ValueTransformer> transformers;
    public ValueTransformer defaultTransformer = new DefaultValueTransformer();

    public Context appContext;
    public String versionName;
    public String appName;
    public int versionCode;

    public int sequenceCounter = 0;
    public int sequenceBase = 2000;

    public Gson gson = new Gson();

    private void fetchGaid(final Context context) {
        // Only one fetch runs at a time; a caller arriving mid-fetch is served when that fetch
        // reports.
        if (fetchingGaid) {
            return;
        }
        // After five attempts no more fetches start; waiters get null right away. Because a failed
        // fetch leaves gaid null, each whenGaidReady call tries again until the count reaches 5.
        if (gaidRetryCount >= 5) {
            onGaidReady(null);
            return;
        }
        if (executor == null) {
            // One core and one max thread with an unbounded queue, so fetches run one after
            // another.
            executor = new ThreadPoolExecutor(1, 1, 5,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        fetchingGaid = true;
        ++gaidRetryCount;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String gaid;
                try {
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    // Only a successfully read id is persisted. Any exception becomes null, so
                    // waiters still get called.
                    savePref("gaid", gaid);
                } catch (Exception e) {
                    gaid = null;
                }
                final String id = gaid;
                // onGaidReady runs on SdkManager's handler rather than on the executor thread.
                SdkManager.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onGaidReady(id);
                    }
                });
            }
        });
    }

    public ThreadPoolExecutor executor;

    public void init(Context context) {
        appContext = context.getApplicationContext();
        transformers = new HashMap<>();
        apiVersion = AppUtils.getMetaData(context, "com.zenletia.sdk.api_version");
        PackageManager pm = context.getPackageManager();
        try {
            String pkgName = context.getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            versionCode = pkgInfo.versionCode;
            versionName = pkgInfo.versionName;
            appName = String.valueOf(pm.getApplicationLabel(pkgInfo.applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sdkKey = AppUtils.getMetaData(context, "com.zenletia.sdk.key");
        logger.debugMessage("sdkKey: " + (TextUtils.isEmpty(sdkKey) ? "empty" : "set"));
        prefs = context.getSharedPreferences("com_zenletia_storage", Context.MODE_PRIVATE);

        // The last stored public IP is restored, so it is available before the new lookup returns.
        publicIp = prefs.getString("publicIp", null);

        gaid = prefs.getString("gaid", null);
        if (TextUtils.isEmpty(gaid)) {
            fetchGaid(context);
        }

        long now = System.currentTimeMillis();
        // The current time is the default when nothing is stored. A first launch gets back now and
        // stores it, while later launches read the older stored value and leave it alone.
        firstInitialTime = prefs.getLong("first_initial_time", now);
        // now == firstInitialTime means first init
        if (now == firstInitialTime) {
            prefs.edit().putLong("first_initial_time", now).apply();
        }
    }

    private void onGaidReady(String gaid) {
        this.gaid = gaid;
        fetchingGaid = false;
        // Each callback is removed before it runs, so a callback that queues another one is
        // drained in the same loop.
        if (pendingCallbacks != null) {
            while (pendingCallbacks.size() > 0) {
                pendingCallbacks.removeFirst().onResult(gaid);
            }
        }
    }

    public void dispatchBroadcast(Context context, Intent intent) {
        if (broadcastReceivers != null) {
            for (Class<? extends BroadcastReceiver> cls : broadcastReceivers) {
                try {
                    // A fresh receiver is built per broadcast through its no-arg constructor. A
                    // failure in one receiver is printed, and the rest still run.
                    BroadcastReceiver broadcastReceiver = cls.newInstance();
                    broadcastReceiver.onReceive(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface StringCallback {
        void onResult(String gaid);
    }

    public void whenGaidReady(StringCallback callback) {
        // With no id yet, the callback is queued and a fetch is started, or left to the running
        // one. With an id, it is called at once on the caller's thread.
        if (TextUtils.isEmpty(gaid)) {
            if (pendingCallbacks == null) {
                pendingCallbacks = new LinkedList<>();
            }
            pendingCallbacks.add(callback);
            fetchGaid(appContext);
        } else {
            callback.onResult(gaid);
        }
    }

    public void setConfig(JsonWrapper config) {
        this.config = config;
    }

    private void savePref(String key, String value) {
        // A null value removes the key, so putString or putObject with null deletes the stored
        // pref.
        SharedPreferences.Editor editor = (value == null ? prefs.edit().remove(key)
                : prefs.edit().putString(key, value));
        editor.apply();
    }

    public void registerTransformer(String key, ValueTransformer transformer) {
        transformers.put(key, transformer);
    }

    public void putObject(String key, Object o) {
        savePref(key, o == null ? null : gson.toJson(o));
    }

    public void putString(String key, String value) {
        savePref(key, value);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean getBooleanPref(String key) {
        return prefs.getBoolean(key, false);
    }

    public int nextSequenceId() {
        // Ids count up from sequenceBase: the first call returns 2000, the next 2001.
        return sequenceBase + sequenceCounter++;
    }

    public ValueTransformer getTransformer(String key) {
        ValueTransformer transformer = transformers.get(key);
        // Falls back to the identity default, so callers never get null.
        if (transformer == null) {
            transformer = defaultTransformer;
        }
        return transformer;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setPublicIp(String publicIp) {
        // Kept in memory and persisted, so the next init restores it.
        this.publicIp = publicIp;
        savePref("publicIp", publicIp);
    }

    public String getGaid() {
        return gaid;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public JsonWrapper getConfig() {
        return config;
    }

    public <T> T getObject(String key, Class<T> cls) {
        String s = prefs.getString(key, null);
        // An absent key returns null; a stored value is decoded from JSON with Gson.
        if (s == null) {
            return null;
        }
        return gson.fromJson(s, cls);
    }


}
