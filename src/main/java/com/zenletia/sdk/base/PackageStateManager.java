/*
 * Holds the app's package state and store vendor behind a shared instance built lazily as a
 * PackageChecker. setState and setVendor change a value only when it differs, then call the
 * subclass hook; state changes also reach each registered listener after that hook. Setting up the
 * checker with a Context is left to the subclass's init.
 */
package com.zenletia.sdk.base;

import android.content.Context;

import com.zenletia.internal.sdk.base.PackageChecker;

import java.util.List;

/**
 * State of the app's package in its store, as the implementation's store check finds it
 */
public abstract class PackageStateManager {

    /**
     * Store channel recorded by setVendor; NONE is the starting value.
     */
    public enum StoreVendor {
        GOOGLE,
        HUAWEI,
        NONE
    }

    public interface StateListener {
        void onStateChanged(PackageState oldState, PackageState newState);
    }

    public enum PackageState {
        UNKNOWN,
        ONLINE,
        OFFLINE
    }

    public StoreVendor vendor = StoreVendor.NONE;
    public PackageState state = PackageState.UNKNOWN;
    public static PackageStateManager instance;
    /**
     * Stays null unless something assigns a list; setState then notifies no listeners.
     */
    public List<StateListener> listeners;

    /**
     * 单例模式
     */
    public static PackageStateManager getInstance() {
        if (instance == null) {
            synchronized (PackageStateManager.class) {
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
     * 通知包状态变更
     */
    public void setState(PackageState state) {
        final PackageState oldState = this.state;
        // An equal state returns with no callback, so setting UNKNOWN at the start notifies
        // nobody; the field is updated before the callbacks so they already see the new state.
        if (oldState != state) {
            this.state = state;
            onStateChanged(oldState, state);
            if (listeners != null) {
                for (StateListener l : listeners) {
                    l.onStateChanged(oldState, state);
                }
            }
        }
    }

    /**
     * 监听包状态变更
     */
    public abstract void onStateChanged(PackageState oldState, PackageState newState);

    /**
     * 通知渠道变更
     */
    public void setVendor(StoreVendor vendor) {
        final StoreVendor oldVendor = this.vendor;
        // Unlike setState, a vendor change goes only to onVendorChanged; no listeners are told.
        if (oldVendor != vendor) {
            this.vendor = vendor;
            onVendorChanged(oldVendor, vendor);
        }
    }

    /**
     * 监听渠道变更
     */
    public abstract void onVendorChanged(StoreVendor oldVendor, StoreVendor newVendor);

    /**
     * 当前渠道
     */
    public StoreVendor getVendor() {
        return vendor;
    }


}
