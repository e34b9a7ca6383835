package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.widget.FrameLayout;

import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad engine's view of one scripted widget (not part of this code). It keeps its
 * settings, its position and whether it runs; the engine's rendering is not rebuilt.
 */
public class WrapperView extends FrameLayout {

    private static final AtomicInteger nextId = new AtomicInteger();

    public final int sdkType;
    public final String path;
    public final Map localValueResolver;
    public final ZkViewSDK.ViewListener listener;
    public HashMap<ZkViewSDK.KEY, Object> keys;
    private final String viewId;
    public int posX;
    public int posY;
    public int starts;
    public boolean paused;
    public boolean destroyed;

    public WrapperView(Context context, int sdkType, String path, HashMap<ZkViewSDK.KEY, Object> keys,
                       Map localValueResolver, ZkViewSDK.ViewListener listener) {
        super(context);
        this.sdkType = sdkType;
        this.path = path;
        this.keys = keys;
        this.localValueResolver = localValueResolver;
        this.listener = listener;
        this.viewId = path + "#" + nextId.incrementAndGet();
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public String getViewId() {
        return viewId;
    }

    public void start() {
        starts++;
        paused = false;
    }

    public void update(HashMap<ZkViewSDK.KEY, Object> keys) {
        this.keys = keys;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
