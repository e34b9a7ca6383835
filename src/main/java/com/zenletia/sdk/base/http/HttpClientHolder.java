/*
 * Process-wide holder that builds the shared thread pool and asset cache once in init and hands
 * them to each new request task. init must run before newLoader.
 */
package com.zenletia.sdk.base.http;

import android.content.Context;

import com.zenletia.internal.sdk.base.BaseSdkTask;

// HttpClient的外观类
public class HttpClientHolder {

    public AssetCache assetCache;
    public TaskExecutor executor;
    public Context appContext;

    public static HttpClientHolder instance;

    public static HttpClientHolder getInstance() {
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    /**
     * TaskExecutor creates an Android Handler bound to the calling thread's Looper, so the thread
     * that calls init decides where postToMain delivers.
     */
    public void init(Context context) {
        // 线程池
        executor = new TaskExecutor();
        // 本地存储
        assetCache = new AssetCache(context);
        appContext = context.getApplicationContext();
    }

    public HttpRequest newLoader() {
        return new BaseSdkTask(appContext, executor, assetCache);
    }

}
