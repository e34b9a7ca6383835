package com.ixtavio.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ImageLoader {

    public static final String TAG = "L1li1";

    public volatile static ImageLoader instance;

    public ImageLoadDispatcher engine;
    public ImageLoaderConfig config;
    public ImageLoaderStats stats = new ImageLoaderStats();

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void init(ImageLoaderConfig configuration) {
        if (this.config == null) {
            Logger.log("Initialize ImageLoader with configuration", new Object[0]);
            this.engine = new ImageLoadDispatcher(configuration);
            this.config = configuration;
        } else {
            Logger.log(Log.WARN, null, "Try to initialize ImageLoader which had already been initialized before. " +
                    "To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.", new Object[0]);
        }
    }

    public static Handler resolveHandler(LoadOptions options) {
        Handler h = options.handler;
        if (options.syncLoad) {
            h = null;
        } else if (h == null && Looper.myLooper() == Looper.getMainLooper()) {
            h = new Handler();
        }
        return h;
    }
}
