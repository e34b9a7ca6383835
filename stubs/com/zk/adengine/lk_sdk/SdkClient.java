package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zk.adengine.lk_interfaces.EngineCallback;
import com.zk.adengine.lk_interfaces.EngineHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad engine's client (not part of this code): it keeps the script's variables
 * and gives an empty view for a script; the script engine itself is not rebuilt.
 */
public class SdkClient {

    private final Context context;
    public final EngineHost host;
    public int sdkType;
    public final Map<String, String> variables = new HashMap<>();
    public boolean paused;
    public boolean released;

    public SdkClient(Context context, EngineHost host) {
        this.context = context;
        this.host = host;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public View createView(String article, EngineCallback callback) {
        return new FrameLayout(context);
    }

    public synchronized void setVariable(String name, String value) {
        variables.put(name, value);
    }

    public synchronized String getVariable(String name) {
        return variables.get(name);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void release() {
        released = true;
        variables.clear();
    }
}
