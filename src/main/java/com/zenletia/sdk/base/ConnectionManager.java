package com.zenletia.sdk.base;

import android.content.Context;

import com.zenletia.internal.sdk.base.PackageChecker;

import java.util.List;

/**
 * Network connection manager
 */
public abstract class ConnectionManager {

    /**
     * Push channel recorded by setVendor; NONE is the starting value.
     */
    public enum PushVendor {
        GOOGLE,
        HUAWEI,
        NONE
    }

    public interface StateListener {
        void onStateChanged(NetworkState oldState, NetworkState newState);
    }

    public enum NetworkState {
        UNKNOWN,
        ONLINE,
        OFFLINE
    }

    /**
     * Changed only through setVendor so that onVendorChanged fires once per real change.
     */
    public PushVendor vendor = PushVendor.NONE;
    public NetworkState state = NetworkState.UNKNOWN;
    public static ConnectionManager instance;
    public List<StateListener> listeners;

    /**
     * 单例模式
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new PackageChecker();
                }
            }
        }
        return instance;
    }

    // 初始化
    public abstract void init(Context context);

    /**
     * 通知网络状态变更
     */
    public void setState(NetworkState state) {
        final NetworkState oldState = this.state;
        if (oldState != state) {
            this.state = state;
            onStateChanged(oldState, state);
            // The listener list is never created here, so a null list just means nobody is
            // notified.
            if (listeners != null) {
                for (StateListener l : listeners) {
                    l.onStateChanged(oldState, state);
                }
            }
        }
    }

    /**
     * 监听网络变更
     */
    public abstract void onStateChanged(NetworkState oldState, NetworkState newState);

    /**
     * 通知渠道变更
     */
    public void setVendor(PushVendor vendor) {
        final PushVendor oldVendor = this.vendor;
        if (oldVendor != vendor) {
            this.vendor = vendor;
            onVendorChanged(oldVendor, vendor);
        }
    }

    /**
     * 监听渠道变更
     */
    public abstract void onVendorChanged(PushVendor oldVendor, PushVendor newVendor);

    /**
     * 当前渠道
     */
    public PushVendor getVendor() {
        return vendor;
    }


}
