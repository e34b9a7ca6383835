/*
 * Creates WrapperView instances for given paths, keeps them in viewMap by view ID, and drives
 * their start, update, pause and destroy. setContext must be called first, because both create
 * methods return null while the context is null. createView positions, registers and optionally
 * starts the view on the calling thread. createViewAsync returns an AsyncWrapperView at once and
 * does that work later on the main thread.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

public class ViewManager {
    /**
     * View ID to view; createView and createViewAsync add entries and removeView deletes them.
     */
    protected HashMap<String, WrapperView> viewMap = new HashMap();
    private Context context;

    /**
     * Registration uses getViewId, so a view whose ID is already present replaces the earlier
     * entry.
     */
    public View createView(final String path, final int x, final int y, final boolean show, final HashMap<ZkViewSDK.KEY, Object> keys, final ZkViewSDK.ViewListener listener, final Map localValueResolver, final int sdkType) {
        if (this.context == null) {
            return null;
        } else {
            final WrapperView view = new WrapperView(this.context, sdkType, path, keys, localValueResolver, listener);
            view.setPosition(x, y);
            if (this.viewMap != null) {
                this.viewMap.put(view.getViewId(), view);
            }

            if (show) {
                view.start();
            }

            return view;
        }
    }

    /**
     * The returned view is not yet positioned, registered or started. Those steps run in a
     * Runnable posted to the main looper, and they are skipped if setContext(null) was called in
     * the meantime. Errors there are printed, not passed to the caller.
     */
    public View createViewAsync(final String path, final int x, final int y, final boolean show, final HashMap<ZkViewSDK.KEY, Object> keys, final ZkViewSDK.ViewListener listener, final Map localValueResolver, final int sdkType) {
        if (this.context == null) {
            return null;
        } else {
            final WrapperView view = new AsyncWrapperView(this.context, sdkType, path, keys, localValueResolver, listener);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (view == null || ViewManager.this.context == null) {
                            return;
                        }

                        view.setPosition(x, y);
                        if (ViewManager.this.viewMap != null) {
                            ViewManager.this.viewMap.put(view.getViewId(), view);
                        }

                        if (show) {
                            view.start();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
            return view;
        }
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    /**
     * Calls start() again on a WrapperView and ignores other view types; the view stays in
     * viewMap.
     */
    public void recycleView(View view) {
        synchronized(this) {
            try {
                if (view != null && view instanceof WrapperView) {
                    ((WrapperView)view).start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Passes the new key map to the view. Unlike the other view methods, it is not synchronized.
     */
    public void updateView(View view, HashMap<ZkViewSDK.KEY, Object> keys) {
        try {
            if (view != null && view instanceof WrapperView) {
                ((WrapperView)view).update(keys);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Destroys the view first, then drops its ID from viewMap; a view missing from the map is
     * still destroyed.
     */
    public synchronized void removeView(View view) {
        try {
            if (view != null && view instanceof WrapperView) {
                ((WrapperView)view).destroy();
                if (this.viewMap != null && this.viewMap.containsKey(((WrapperView)view).getViewId())) {
                    this.viewMap.remove(((WrapperView)view).getViewId());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Pauses the view without removing it from viewMap, so the same view can later be passed to
     * recycleView, which calls start() on it.
     */
    public synchronized void pauseView(View view) {
        try {
            if (view != null && view instanceof WrapperView) {
                ((WrapperView)view).pause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
