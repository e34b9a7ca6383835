package com.ixtavio.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.quabetra.AdResultCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad loader behind AdSdkProxy: it fetches the ad config of a position, keeps the flags and
 * position lists of the last config, builds the ad views and removes them again.
 */
public class AdLoader {

    public interface JsonCallback {
        void onResult(String json);
    }

    public static class InstanceHolder {
        public static final AdLoader INSTANCE = new AdLoader();
    }

    public static int state = 0;

    public boolean reportEnabled = true;
    public boolean enabled;
    public boolean templetFlag;
    public boolean coldStartFlag;
    public boolean warmStartFlag;
    public boolean fallbackFlag;
    public boolean autoPreload;
    public boolean bannerFlag;
    public boolean interstitialFlag;
    public boolean fullScreenCard;

    public int ecpm;
    public int priceLevel;
    public int retryCount;
    public int floatGravity;
    public int closeDelayMs;
    public int pollIntervalMs;
    /** Clicks per ad side below which the larger close button is used. */
    public int frequencyLimit;
    /** Material types that are not shown. */
    public final List<Integer> blockedTypes = new ArrayList<>();

    public final WeightedList nativeCache = new WeightedList();
    public final WeightedList templetCache = new WeightedList();
    public final WeightedList nativeAdvanceCache = new WeightedList();
    public final WeightedList bannerCache = new WeightedList();
    public final WeightedList interstitialCache = new WeightedList();
    public final WeightedList rewardCache = new WeightedList();
    public final WeightedList splashCache = new WeightedList();

    public final SwitchConfig switchConfig = new SwitchConfig();
    public final StrategyConfig heightConfig = new StrategyConfig();
    /** Titles of clicked ads; they are not shown again while they last. */
    public final ExpiringCache clickedTitles = new ExpiringCache();

    public NativeAdvanceAd nativeAdvanceAd;
    public InterstitialVideoAd interstitialVideoAd;
    public INativeAdvanceData floatAdData;
    public NativeInterstitialView nativeAdvanceView;
    public AdContainerView floatContainer;
    public View bannerView;
    public View cardView;

    public static AdLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadAd(Activity activity, String key, String tag, JsonCallback callback) {
        // The config request runs on NetRequestUtil.executor, off the calling thread;
        // ConfigRequestTask invokes the callback.
        NetRequestUtil.executor.execute(new ConfigRequestTask(activity, key, tag, callback));
    }

    public void fetchConfig(Activity activity, String key, String tag, JsonCallback callback) {
        loadAd(activity, key, tag, callback);
    }

    public void loadNativeAd(Activity activity, String key, String tag, JsonCallback callback) {
        loadAd(activity, key, tag, callback);
    }

    /**
     * Results are always posted to the main handler, never delivered inline; a null callback drops
     * the code.
     */
    public static void postResult(AdLoader loader, final AdResultCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        NetRequestUtil.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.result(code);
            }
        });
    }

    public static void setReportEnabled(AdLoader loader, boolean enabled) {
        loader.reportEnabled = enabled;
    }

    public static boolean isAdTypeAllowed(AdLoader loader, int adType) {
        return !loader.blockedTypes.contains(adType);
    }

    /** True when an ad of this title was clicked lately, so it is not shown again. */
    public static boolean isRecentlyClicked(AdLoader loader, String title) {
        // TextUtils.isEmpty treats a missing entry (null) as not clicked.
        return !TextUtils.isEmpty(loader.clickedTitles.get(title));
    }

    /** Reports the install of the clicked app when it comes within the given time. */
    public static void registerPackageReceiver(final AdLoader loader, final Activity activity, final String pos,
                                               final String title, final String pkg, final String type, int timeoutMs) {
        // The application context is used because the receiver stays registered for up to
        // timeoutMs, possibly past the activity.
        final Context context = activity.getApplicationContext();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Package broadcasts carry data of the form package:<name>; getSchemeSpecificPart
                // yields the name compared with pkg.
                if (intent.getData() != null && pkg.equals(intent.getData().getSchemeSpecificPart())) {
                    loader.reportEventDetail(c, pos, title, type, 3, 5, -1, pkg);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        // The receiver is removed after timeoutMs whether or not the install came.
        NetRequestUtil.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.unregisterReceiver(receiver);
            }
        }, timeoutMs);
    }

    /** Closes the interstitial some time after a click. */
    public static void scheduleDelayedTask(final AdLoader loader, Activity activity, int delayMs) {
        // onClose runs on the main thread after delayMs; if the view is already gone, removeView
        // finds no parent and does nothing.
        NetRequestUtil.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loader.onClose();
            }
        }, delayMs);
    }

    public void reportEventDetail(Context context, String pos, String title, String type, int adKind, int code,
                                  int extra, String message) {
        // With reporting off, nothing is built or sent.
        if (!reportEnabled) {
            return;
        }
        // Any failure while building the report is caught here, so reporting never interrupts the
        // ad flow.
        try {
            JSONObject json = DeviceInfo.getInstance(context).toJson();
            json.put(StringDecoder.decode(""), pos);
            json.put(StringDecoder.decode(""), title);
            json.put(StringDecoder.decode(""), type);
            json.put(StringDecoder.decode(""), adKind);
            json.put(StringDecoder.decode(""), code);
            json.put(StringDecoder.decode(""), extra);
            json.put(StringDecoder.decode(""), message);
            NetRequestUtil.executor.execute(new ReportTask(json));
        } catch (Throwable e) {
        }
    }

    public boolean isWithinFrequency(Context context, int side) {
        // Strictly below the limit: with frequencyLimit 3, counts 0 to 2 pass.
        return ClickCounter.Holder.INSTANCE.getClickCount(context, side) < frequencyLimit;
    }

    /** Rewarded video: the config of the position decides which ad is shown. */
    public void requestAdConfig(Activity activity, AdResultCallback callback, String pos) {
        String type = StringDecoder.decode("");
        // NativeAdResponseCallback gets type and pos, so the reply for this position decides which
        // ad is shown.
        loadAd(activity, type, pos, new NativeAdResponseCallback(this, callback, pos, type, activity));
    }

    /** Floating ad that can be dragged, shown at (x, y) of the activity. */
    public void loadFloatAd(final Activity activity, String pos, AdResultCallback callback, final int x,
                                  final int y, int gravity) {
        new NativeAdvanceAd(activity, pos, new ViewAdListener(activity, pos, callback) {
            @Override
            void show(INativeAdvanceData data) {
                // The earlier float ad is released first, so at most one float container exists.
                destroyNative();
                DraggableNativeAdView view = new DraggableNativeAdView(activity);
                view.bindAd(data, null);
                floatAdData = data;
                // x and y place the container within the activity.
                floatContainer = new AdContainerView(activity, x, y);
                floatContainer.showContent(view);
            }
        }).loadAd();
    }

    public void loadBannerAd(Activity activity, String pos, ViewGroup container, AdResultCallback callback) {
        loadNativeFeedAd(activity, pos, container, callback, 0);
    }

    /** Banner strip in the given layer; side is its height in dp. */
    public void loadNativeFeedAd(final Activity activity, String pos, final ViewGroup container,
                                 AdResultCallback callback, final int side) {
        new NativeAdvanceAd(activity, pos, new ViewAdListener(activity, pos, callback) {
            @Override
            void show(INativeAdvanceData data) {
                // Any earlier banner is detached first, so the container holds at most one.
                destroyBanner();
                NativeAdContainerView view = new NativeAdContainerView(activity, side);
                view.bindAd(data, side, null);
                container.addView(view);
                bannerView = view;
            }
        }).loadAd();
    }

    /** Native card over the activity, full-screen when asked. */
    public void loadNativeContainerAd(final Activity activity, String pos, final boolean fullScreen,
                                      AdResultCallback callback) {
        new NativeAdvanceAd(activity, pos, new ViewAdListener(activity, pos, callback) {
            @Override
            void show(INativeAdvanceData data) {
                // Set before showCard, so the flag describes the card being shown.
                fullScreenCard = fullScreen;
                NativeAdCardView view = new NativeAdCardView(activity, 5);
                view.bind(data, null);
                showCard(activity, view);
            }
        }).loadAd();
    }

    public void loadInterstitialAd(final Activity activity, String pos, AdResultCallback callback) {
        new NativeAdvanceAd(activity, pos, new ViewAdListener(activity, pos, callback) {
            @Override
            void show(INativeAdvanceData data) {
                InterstitialCardView view = new InterstitialCardView(activity, 5);
                view.bindAd(data, null);
                showCard(activity, view);
            }
        }).loadAd();
    }

    public void loadNativeTempletAd(Activity activity, String pos, AdResultCallback callback) {
        loadInterstitialAd(activity, pos, callback);
    }

    /** Native interstitial that closes itself. */
    public void loadSplashAd(Activity activity, String pos, AdResultCallback callback) {
        // A previous native ad is destroyed before the field is replaced, so only one stays
        // loaded.
        releaseNativeAd();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        nativeAdvanceAd = new NativeAdvanceAd(activity, pos,
                new NativeAdLoadListener(this, callback, activity, pos, decorView));
        nativeAdvanceAd.loadAd();
    }

    private void showCard(Activity activity, View view) {
        // At most one card stays on the decor view; the previous one is detached first.
        removeView(cardView);
        // The decor view is a FrameLayout, so wrap-content with center gravity floats the card
        // over the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        cardView = view;
    }

    private static void removeView(View view) {
        // A null view or one without a ViewGroup parent is left alone, so a second call does
        // nothing.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void releaseNativeAd() {
        if (nativeAdvanceAd != null) {
            nativeAdvanceAd.destroyAd();
            // Nulled so a second release does not destroy the same ad again.
            nativeAdvanceAd = null;
        }
    }

    /** Removes the native interstitial. */
    public void onClose() {
        removeView(nativeAdvanceView);
        nativeAdvanceView = null;
    }

    public void destroyNative() {
        if (floatContainer != null) {
            floatContainer.release();
            floatContainer = null;
        }
        floatAdData = null;
    }

    public void destroyBanner() {
        removeView(bannerView);
        bannerView = null;
    }

    /**
     * Each helper accepts an empty field, so this can run at any time, even twice.
     */
    public void destroyAllAds() {
        destroyNative();
        destroyBanner();
        releaseNativeAd();
        onClose();
        removeView(cardView);
        cardView = null;
        if (interstitialVideoAd != null) {
            interstitialVideoAd.destroyAd();
            interstitialVideoAd = null;
        }
    }

    /** Loads one native ad and shows it through {@link #show}; its events become result codes. */
    abstract class ViewAdListener implements INativeAdvanceLoadListener {
        final Activity activity;
        final String pos;
        final AdResultCallback callback;

        ViewAdListener(Activity activity, String pos, AdResultCallback callback) {
            this.activity = activity;
            this.pos = pos;
            this.callback = callback;
        }

        abstract void show(INativeAdvanceData data);

        @Override
        public void onAdFailed(int code, String msg) {
            // Result codes posted here: 3 on load or render failure, 4 on click, 1 on show.
            postResult(AdLoader.this, callback, 3);
            reportEventDetail(activity, pos, "", StringDecoder.decode(""), 3, 3, -1, code + msg);
        }

        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            // Only the first item counts; an empty list or an invalid first ad goes through
            // onAdFailed with code -1.
            if (list == null || list.isEmpty() || !list.get(0).isAdValid()) {
                onAdFailed(-1, "");
                return;
            }
            final INativeAdvanceData data = list.get(0);
            // The listener is set before show, so events of the shown view reach the callback.
            data.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onClick() {
                    postResult(AdLoader.this, callback, 4);
                    reportEventDetail(activity, pos, data.getTitle(), StringDecoder.decode(""), 3, 4, -1, "");
                }

                @Override
                public void onError(int code, String msg) {
                    postResult(AdLoader.this, callback, 3);
                }

                @Override
                public void onShow() {
                    postResult(AdLoader.this, callback, 1);
                }
            });
            // A throw while building the view becomes a failure, with the stack trace as its
            // message, instead of leaving this callback.
            try {
                show(data);
            } catch (Throwable th) {
                onAdFailed(-1, AppUtils.getStackTrace(th));
            }
        }
    }
}
