package com.test.game;

import android.app.Activity;
import android.os.SystemClock;

import com.ixtavio.common.AdLoader;
import com.ixtavio.common.AdSdkProxy;
import com.ixtavio.common.NativeAdRequestCallback;
import com.ixtavio.common.RateLimiter;
import com.ixtavio.common.StringDecoder;
import com.quabetra.AdResultCallback;

import java.util.List;

/**
 * Walks a position queue one request at a time; codes -1 and 3 advance, 2 schedules a delayed
 * check, 4 ends the chain and records the full-screen time.
 */
public class AdChainCallback extends AdResultCallback {
    private boolean handled = false;
    public final GameAdManager manager;
    /**
     * Ensures the preload from checkAutoRefresh runs at most once per chain.
     */
    private boolean preloadTriggered = false;
    private boolean pendingFlag = false;
    private int toggle = 0;
    public final List queue;

    public AdChainCallback(GameAdManager manager, List queue) {
        this.manager = manager;
        this.queue = queue;
    }

    private void checkAutoRefresh() {
        if (AdLoader.InstanceHolder.INSTANCE.autoPreload && !preloadTriggered) {
            preloadTriggered = true;
            manager.preloadAds(false);
        }
    }

    public static boolean isHandled(AdChainCallback callback) {
        return callback.handled;
    }

    public static void runPreloadCheck(AdChainCallback callback) {
        callback.checkAutoRefresh();
    }

    @Override
    public void result(int code) {
        boolean fallback = false;
        if (code == 2) {
            // Checked 300 ms later, so a code 4 arriving in between prevents the preload.
            GameAdManager.getChainHandler(manager).postDelayed(new AdChainCallbackRunnable(this), 300L);
            fallback = true;
        } else if ((-1 == code || 3 == code) && queue.size() <= 0) {
            checkAutoRefresh();
            fallback = true;
        }
        if (fallback) {
            // Both code 2 and an exhausted queue initialise the game-center SDK, which is itself
            // idempotent.
            GameAdManager.initGameCenter(manager, GameAdManager.getCurrentActivity(manager));
        }

        if (-1 == code || 3 == code) {
            if (queue.size() > 0) {
                String pos = (String) queue.remove(0);
                if ("1".equals(pos)) {
                    // Counts only "1" positions, alternating the two request paths starting with
                    // the first; counted before a failed check moves on to the next position.
                    if (toggle++ % 2 == 0) {
                        AdSdkProxy.showSplashAdThrottled(GameAdManager.getActivity(manager), this);
                    } else {
                        Activity act = GameAdManager.getActivity(manager);
                        AdLoader loader = AdLoader.InstanceHolder.INSTANCE;
                        // Either check failing is treated as failure 3, moving straight to the
                        // next position.
                        if (loader.switchConfig.isSwitchC() || !RateLimiter.tryAcquire(StringDecoder.decode("IREEBhkVIx8DEQMHLhQ="), 3000L)) {
                            result(3);
                        } else {
                            StringDecoder.decode("HAAcDhwYPg4bGQYK");
                            String scene = StringDecoder.decode("HAAcDhwYPg4bGQYK");
                            loader.loadAd(act, scene,
                                    StringDecoder.decode("AAAAAA=="),
                                    new NativeAdRequestCallback(loader, this, "", scene, act));
                        }
                    }
                } else {
                    result(-1);
                }
            }
        } else if (4 == code) {
            handled = true;
            GameAdManager.setLastFullScreenTime(manager, SystemClock.elapsedRealtime());
        }
    }
}
