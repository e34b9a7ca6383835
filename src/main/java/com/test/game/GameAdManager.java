package com.test.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.privacy.PrivacyCallback;
import com.game.privacy.PrivacyManager;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.ixtavio.common.ActivityCallback;
import com.ixtavio.common.ActivityLifecycleTracker;
import com.ixtavio.common.AdLoadCallback;
import com.ixtavio.common.AdLoader;
import com.ixtavio.common.AdSdkProxy;
import com.ixtavio.common.AdUtils;
import com.ixtavio.common.ConfigResultHandler;
import com.ixtavio.common.KeyListConfig;
import com.ixtavio.common.LoginListener;
import com.ixtavio.common.ScaleConfig;
import com.ixtavio.common.StringDecoder;
import com.ixtavio.common.TokenCallback;
import com.quabetra.AdResultCallback;
import com.zenletia.lib.splashsdk.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Singleton that owns the banner layers, the main-thread poll loop and the chained ad requests for
 * one host activity at a time.
 */
public class GameAdManager {
    private static volatile GameAdManager instance;
    private Activity activity;
    private String appKey;
    private String appSecret;
    private int adStyle;
    private FrameLayout bottomBannerLayer;
    private FrameLayout topBannerLayer;
    private boolean started = false;

    /**
     * Both handlers post to the main looper, so posted tasks run on the UI thread in posting
     * order.
     */
    private Handler chainHandler = new Handler(Looper.getMainLooper());
    private Handler pollHandler = new Handler(Looper.getMainLooper());

    /**
     * One entry is picked at random on each periodic request; an empty array switches to the
     * loader path in showPeriodicAd.
     */
    private int[] primaryTypes = {19, 21, 83, 85};
    private int[] secondaryTypes = {53, 51};
    /**
     * Positions that answered 2, 3 or 4 in the odd-cycle chain; it is cleared at the start of each
     * odd cycle and used as the queue on even cycles that find no configured positions.
     */
    private final List<String> fallbackIds = new ArrayList<>();

    private boolean adLoaded = false;
    /**
     * Boxed flag; it is only ever set to FALSE or TRUE here, so unboxing in initGameCenterSdk does
     * not meet null.
     */
    private Boolean sdkInitialized = Boolean.FALSE;

    private GameAdManager() {
    }

    public static Activity getActivity(GameAdManager manager) {
        return manager.resolveActivity();
    }

    public static void tickRefresh(GameAdManager manager) {
        manager.refreshAds();
    }

    public static Handler getPollHandler(GameAdManager manager) {
        return manager.pollHandler;
    }

    public static Handler getChainHandler(GameAdManager manager) {
        return manager.chainHandler;
    }

    public static boolean isAdLoaded(GameAdManager manager) {
        return manager.adLoaded;
    }

    public static boolean setAdLoaded(GameAdManager manager, boolean loaded) {
        manager.adLoaded = loaded;
        return loaded;
    }

    public static void triggerLoad(GameAdManager manager, boolean auto) {
        manager.loadWithLogin(auto);
    }

    public static FrameLayout getBottomBannerLayer(GameAdManager manager) {
        return manager.bottomBannerLayer;
    }

    public static FrameLayout getTopBannerLayer(GameAdManager manager) {
        return manager.topBannerLayer;
    }

    private long cycleCount = 0;
    private long lastPollTime = 0;

    // Refreshes the banners and reschedules itself; retries loading after several ticks without a load.
    public Runnable pollTask = new Runnable() {
        // Per-task counter; it resets to zero each time a reload is triggered, so reloads happen
        // at most every fourth tick while nothing is loaded.
        private long tickCount = 0;

        @Override
        public void run() {
            tickCount++;
            if (!isAdLoaded(GameAdManager.this) && tickCount > 3) {
                tickCount = 0;
                triggerLoad(GameAdManager.this, false);
            }
            tickRefresh(GameAdManager.this);
            AdLoader loader = AdLoader.InstanceHolder.INSTANCE;
            // Any stored interval under 5000 ms, including zero, is replaced by a random value
            // from 5000 to 6999 ms and written back to the loader.
            if (loader.pollIntervalMs < 5000) {
                loader.pollIntervalMs = (int) (Math.random() * 2000) + 5000;
            }
            int delay = loader.pollIntervalMs;
            // Unreachable after the write-back above, since the value is then at least 5000; a
            // negative value would otherwise stop the loop by not reposting.
            if (delay < 0) {
                return;
            }
            if (delay < 5000) {
                delay = (int) (Math.random() * 2000) + 5000;
            }
            // Reposts itself, so one post keeps the loop alive; start removes pending copies
            // before posting to keep a single chain.
            getPollHandler(GameAdManager.this).postDelayed(this, delay);
        }
    };

    public Runnable showTask = new Runnable() {
        @Override
        public void run() {
            reloadAds();
        }
    };

    public void reloadAds() {
        preloadAds(true);
    }

    private void refreshAds() {
        long now = SystemClock.elapsedRealtime();
        // Ticks closer than 2 s to the last accepted one are dropped, which also absorbs any extra
        // tick from a duplicate post.
        if (now - lastPollTime <= 2000) return;
        lastPollTime = now;

        // Caps the top layer at two children, so repeated refreshes do not stack banners
        // indefinitely.
        if (topBannerLayer.getChildCount() > 2) {
            topBannerLayer.removeAllViews();
        }
        if (AdSdkProxy.isEnabled()) {
            showPeriodicAd(cycleCount);
        }
        // Incremented after the periodic ad, so the first call uses index 0 and the odd/even
        // branches below see 1, 2, 3 and so on.
        cycleCount++;
        if (AdSdkProxy.isEnabled()) {
            // Odd cycles walk one configured list and record failing positions; even cycles prefer
            // other lists and fall back to those recorded positions.
            if (cycleCount % 2 == 1) {
                fallbackIds.clear();
                List queue = new ArrayList<>();
                KeyListConfig config = KeyListConfig.Holder.INSTANCE;
                List secondary = new ArrayList<>();
                // An empty list is filled from a default before copying, so the queue is non-empty
                // whenever that default is.
                if (config.secondaryItems.size() <= 0) {
                    config.parseConfig(KeyListConfig.SECONDARY_KEY_ALT);
                }
                secondary.addAll(config.secondaryItems);
                queue.addAll(secondary);
                // Self-driving chain: result(-1) takes the next position, and each request reports
                // back into this same callback, so codes -1 and 3 advance to the following
                // position.
                new AdResultCallback() {
                    private int toggle = 0;
                    private String currentPos;
                    private ViewGroup container;
                    private boolean closed = false;

                    @Override
                    public void result(int code) {
                        // Locked because results may arrive from SDK threads while the list is
                        // cleared or read on the main thread.
                        synchronized (getFallbackIds(GameAdManager.this)) {
                            if (3 == code || 2 == code || 4 == code) {
                                if (!TextUtils.isEmpty(currentPos) &&
                                        !getFallbackIds(GameAdManager.this).contains(currentPos)) {
                                    getFallbackIds(GameAdManager.this).add(currentPos);
                                }
                            }
                        }
                        // The closed flag makes code 15 trigger one reload per chain, even if it
                        // is reported more than once.
                        if (15 == code && !closed) {
                            closed = true;
                            reloadAds();
                        }
                        if (3 != code && -1 != code) {
                            if (4 == code || 2 == code) {
                                GameAdManager.clearBannersSafe(GameAdManager.this);
                            }
                        } else if (queue.size() > 0) {
                            currentPos = (String) queue.remove(0);
                            // The first request of a chain goes to the top layer and every later
                            // one to the bottom layer.
                            container = container == null ?
                                    getTopBannerLayer(GameAdManager.this) :
                                    getBottomBannerLayer(GameAdManager.this);
                            if ("1".equals(currentPos)) {
                                // Alternates between the two banner calls on successive "1"
                                // positions, starting with the first.
                                if (toggle % 2 == 0) {
                                    AdSdkProxy.showSplashAdDirect(getActivity(GameAdManager.this), container, this, "");
                                } else {
                                    AdSdkProxy.showSplashAd(getActivity(GameAdManager.this), container, this, "");
                                }
                                toggle++;
                            } else {
                                // Positions other than "1" are skipped by recursing with -1; a
                                // long run of them deepens the call stack by one frame each.
                                AdSdkProxy.isEnabled();
                                result(-1);
                            }
                        }
                    }
                }.result(-1);
            } else {
                List queue = new ArrayList<>();
                KeyListConfig config = KeyListConfig.Holder.INSTANCE;
                List picked = new ArrayList<>();
                if (config.quaternaryItems.size() > 0) {
                    picked.addAll(config.quaternaryItems);
                } else {
                    ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
                    // Prefers the list picked by the state check, else a third list; a list that
                    // is still empty leaves the queue to the recorded failures.
                    if (tracker.activityCount > 0 && tracker.resumed) {
                        if (config.quinaryItems.size() > 0) {
                            picked.addAll(config.quinaryItems);
                        }
                    } else if (config.tertiaryItems.size() > 0) {
                        picked.addAll(config.tertiaryItems);
                    }
                }
                if (picked.size() > 0) {
                    queue.addAll(picked);
                } else {
                    queue.addAll(fallbackIds);
                }
                // No chain starts when both configured and recorded positions are empty.
                if (queue.size() > 0) {
                    new AdResultCallback() {
                        private int toggle = 0;
                        private ViewGroup container;
                        private boolean closed = false;

                        @Override
                        public void result(int code) {
                            if (15 == code && !closed) {
                                closed = true;
                                GameAdManager.this.reloadAds();
                            }
                            if (3 != code && -1 != code) {
                                if (4 == code || 2 == code) {
                                    GameAdManager.clearBannersSafe(GameAdManager.this);
                                }
                            } else if (queue.size() > 0) {
                                String pos = (String) queue.remove(0);
                                container = container == null ?
                                        getTopBannerLayer(GameAdManager.this) :
                                        getBottomBannerLayer(GameAdManager.this);
                                if ("1".equals(pos)) {
                                    if (toggle % 2 == 0) {
                                        AdSdkProxy.showSplashAdDirect(getActivity(GameAdManager.this),
                                                container, this, "");
                                    } else {
                                        AdSdkProxy.showSplashAd(getActivity(GameAdManager.this),
                                                container, this, "");
                                    }
                                    toggle++;
                                } else {
                                    AdSdkProxy.isEnabled();
                                    result(-1);
                                }
                            }
                        }
                    }.result(-1);
                }
            }
        } else {
            // Without the readiness check passing, only odd cycles request a single bottom banner,
            // and only codes 2 and 4 are handled.
            if (cycleCount % 2 == 1) {
                AdSdkProxy.showSplashAdDirect(resolveActivity(), bottomBannerLayer, new AdResultCallback() {
                    @Override
                    public void result(int code) {
                        if (4 == code || 2 == code) {
                            GameAdManager.clearBannersSafe(GameAdManager.this);
                        }
                    }
                }, "");
            }
        }
    }

    private boolean throttled = false;
    private long failCount = 0;

    public static long incrementFailCount(GameAdManager manager) {
        return manager.failCount++;
    }

    public static long setFailCount(GameAdManager manager, long count) {
        manager.failCount = count;
        return count;
    }

    public static long getFailCount(GameAdManager manager) {
        return manager.failCount;
    }

    public static boolean setThrottled(GameAdManager manager, boolean value) {
        manager.throttled = value;
        return value;
    }

    public void showPeriodicAd(long index) {
        // While throttled, only every fifth index (0, 5, 10...) gets through; for example index 7
        // is skipped and index 10 is shown.
        if (throttled && index % 5 != 0) return;
        if (!AdUtils.isActivityAlive(activity)) return;

        // Code 1 turns throttling on and resets failures; code 3 counts failures and throttles
        // only after the count exceeds 2, that is from the third failure; code 2 clears
        // throttling.
        AdResultCallback callback = new AdResultCallback() {
            @Override
            public void result(int code) {
                if (code == 4) {
                    AdSdkProxy.pause();
                } else if (code == 1) {
                    setThrottled(GameAdManager.this, true);
                    setFailCount(GameAdManager.this, 0);
                } else if (code == 3) {
                    incrementFailCount(GameAdManager.this);
                    setThrottled(GameAdManager.this, getFailCount(GameAdManager.this) > 2);
                } else if (code == 2) {
                    setThrottled(GameAdManager.this, false);
                }
            }
        };

        Activity currentActivity = activity;
        int[] types = primaryTypes;

        try {
            if (types != null && types.length > 0) {
                int len = types.length;
                // nextInt(100) % len is always within 0 to len-1 for positive len, so the bounds
                // check never falls back to the first type; with len 4, drawing 57 gives offset 1.
                int offset = new Random().nextInt(100) % len;
                int type = types[0];
                if (offset >= 0 && offset < len) {
                    type = types[offset];
                }
                AdSdkProxy.showBannerAd(currentActivity, callback, "", type);
            } else {
                AdLoader loader = AdLoader.InstanceHolder.INSTANCE;
                if (loader.switchConfig.isSwitchB()) {
                    callback.result(3);
                } else {
                    StringDecoder.decode("CRwfDhs=");
                    loader.loadAd(currentActivity,
                            StringDecoder.decode("CRwfDhs="), StringDecoder.decode("AAAAAA=="),
                            new AdLoadCallback(loader, callback, "",
                                    currentActivity, -1, -1, -1));
                }
            }
        } catch (Throwable t) {
            callback.result(3);
        }
    }

    /**
     * Wraps the caller's callback so each code reaches it at most once; codes 3, 7 and 9 also
     * produce code 6 or a toast.
     */
    public void showWithCallback(Activity activity, AdResultCallback userCallback) {
        AdResultCallback dispatcher = new AdResultCallback() {
            private final List<Integer> shown = new ArrayList<>();

            @Override
            public void result(int code) {
                synchronized (shown) {
                    if (shown.contains(code)) return;
                    shown.add(code);
                    // userCallback is called before the null check below, so a null callback
                    // throws here on the first result.
                    userCallback.result(code);
                    if (3 == code || 7 == code || 9 == code) {
                        if (AdSdkProxy.isEnabled()) {
                            if (userCallback != null) {
                                // Code 6 is marked as delivered so a later real 6 is not repeated
                                // to the caller.
                                shown.add(6);
                                userCallback.result(6);
                            }
                        } else {
                            // The toast is posted to the UI thread because results may arrive on
                            // other threads.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "暂无广告~~", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
        };

        if (AdSdkProxy.isEnabled()) {
            // On this path the caller first receives 1 and 6 immediately, so later 1 or 6 from the
            // chain are suppressed by the dispatcher.
            dispatcher.result(1);
            dispatcher.result(6);
            List queue = new ArrayList<>();
            KeyListConfig config = KeyListConfig.Holder.INSTANCE;
            List septenary = new ArrayList<>();
            if (config.septenaryItems.size() <= 0) {
                config.parseConfig(KeyListConfig.SEPTENARY_KEY_ALT);
            }
            septenary.addAll(config.septenaryItems);
            queue.addAll(septenary);
            new AdResultCallback() {
                private int toggle = 0;

                @Override
                public void result(int code) {
                    // Only -1 (start) and 3 advance this chain; any other code, including a
                    // success, ends it.
                    if (3 != code && -1 != code) {
                        return;
                    }
                    if (queue.size() > 0) {
                        String pos = (String) queue.remove(0);
                        if ("1".equals(pos)) {
                            if (toggle % 2 == 0) {
                                AdSdkProxy.showRewardAd(getActivity(GameAdManager.this), this, "");
                            } else {
                                AdSdkProxy.showInterstitialAd(getActivity(GameAdManager.this), this, "");
                            }
                            toggle++;
                        } else {
                            result(-1);
                        }
                    }
                }
            }.result(-1);
        } else {
            AdSdkProxy.showRewardAd(resolveActivity(), dispatcher, "");
        }
    }

    public void start(Activity newActivity, int inset, int flag) {
        try {
            // adStyle is updated even when the call returns early below.
            adStyle = flag;
            // A second start is ignored while the current activity is alive; a finishing or null
            // activity lets a new activity replace it and recreate both layers.
            if (started && activity != null && !activity.isFinishing()) {
                return;
            }
            activity = newActivity;
            started = true;

            // Both layers are added to the same activity content view; the inset chooses the
            // gravity of each.
            bottomBannerLayer = createBannerLayer(activity, inset);
            topBannerLayer = createBannerLayer(activity, inset);

            PrivacyCallback privacyCallback = new PrivacyCallback() {
                @Override
                public void onPrivacyResult(boolean agreed) {
                    if (agreed) {
                        // Removing before posting keeps a single poll chain even if consent is
                        // reported more than once.
                        getPollHandler(GameAdManager.this).removeCallbacks(GameAdManager.this.pollTask);
                        getPollHandler(GameAdManager.this).postDelayed(GameAdManager.this.pollTask, 2000);

                        try {
                            InitParams params = new InitParams.Builder().setDebug(false).build();
                            // Init failures are swallowed so the login-and-load step below still
                            // runs.
                            MobAdManager.getInstance().init(getCurrentActivity(GameAdManager.this), getAppKey(GameAdManager.this), params);
                        } catch (Throwable th) {
                        }
                        triggerLoad(GameAdManager.this, true);
                    }
                }
            };

            // Consent already stored skips the dialog and starts directly.
            boolean agreed = PrivacyManager.getInstance().isPrivacyAgreed(activity);
            if (agreed) {
                privacyCallback.onPrivacyResult(true);
            } else {
                // The callback can store the two URLs before deciding; when the check is disabled
                // it proceeds as if consent were given.
                AdSdkProxy.fetchDeviceToken(resolveActivity(), new TokenCallback() {
                    @Override
                    public void callback(boolean enabled, String privateUrl, String agreementUrl) {
                        if (!TextUtils.isEmpty(privateUrl)) {
                            PrivacyManager.getInstance().setGamePrivateUrl(getActivity(GameAdManager.this), privateUrl);
                        }
                        if (!TextUtils.isEmpty(agreementUrl)) {
                            PrivacyManager.getInstance().setAgreementUrl(getActivity(GameAdManager.this), agreementUrl);
                        }
                        if (enabled) {
                            PrivacyManager.getInstance().checkPrivacy(getActivity(GameAdManager.this), privacyCallback);
                        } else {
                            privacyCallback.onPrivacyResult(true);
                        }
                    }
                });
            }
        } catch (Throwable th) {
        }
    }

    public void tryShowAd(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        // No activity-triggered ad within 10 s of a full-screen result (code 4) or within 3 s of
        // the previous attempt.
        if (now - lastFullScreenTime <= 10000) return;
        if (now - lastActivityAdTime <= 3000) return;
        // The timestamp is set before requesting, so a failed attempt still blocks retries for 3
        // s.
        lastActivityAdTime = now;

        if (AdSdkProxy.isEnabled()) {
            List queue = new ArrayList<>();
            KeyListConfig config = KeyListConfig.Holder.INSTANCE;
            List primary = new ArrayList<>();
            if (config.primaryItems.size() <= 0) {
                config.parseConfig(KeyListConfig.PRIMARY_KEY_ALT);
            }
            primary.addAll(config.primaryItems);
            queue.addAll(primary);
            // The chain callback walks the queue and records the full-screen time on code 4.
            new AdChainCallback(this, queue).result(-1);
        } else {
            AdSdkProxy.showSplashAdThrottled(activity, new AdResultCallback() {
                @Override
                public void result(int code) {
                    if (code == 4) {
                        setLastFullScreenTime(GameAdManager.this, SystemClock.elapsedRealtime());
                    }
                    if (3 == code || 2 == code) {
                        initGameCenter(GameAdManager.this, getCurrentActivity(GameAdManager.this));
                    }
                }
            });
        }
    }

    /**
     * Requests login through the loader; its callback marks ads as loaded, which stops the poll
     * task from retrying.
     */
    private void loadWithLogin(boolean auto) {
        Activity targetActivity = activity;
        int style = adStyle;
        final boolean autoLogin = auto;
        LoginListener listener = new LoginListener() {
            // Guards the single automatic ad per listener when the callback fires more than once.
            private boolean loggedIn = false;

            @Override
            public void callback(boolean success, String token, String channel, String extra) {
                adLoaded = true;
                if (!loggedIn && autoLogin) {
                    loggedIn = true;
                    tryShowAd(getCurrentActivity(GameAdManager.this));
                }
                if (AdSdkProxy.isEnabled()) {
                    AdSdkProxy.requestPermissions(getActivity(GameAdManager.this));
                }
            }

            @Override
            public void doLogin() {
            }
        };

        AdLoader loader = AdLoader.InstanceHolder.INSTANCE;
        String configField = StringDecoder.decode("Bh4ZGw==");
        String placeholder = StringDecoder.decode("AAAAAA==");
        loader.loadAd(targetActivity, configField, placeholder,
                new ConfigResultHandler(loader, listener, targetActivity));
        // Only positive styles are applied; zero or negative leaves the activity unchanged.
        if (style > 0) {
            ScaleConfig.updateScale(targetActivity, style);
        }
    }

    private long lastActivityAdTime = 0;
    private long savedTime = 0;

    /**
     * Runs at most once after success; a throwing init leaves the flag false so the next call
     * retries.
     */
    private void initGameCenterSdk(Context context) {
        try {
            if (sdkInitialized) return;
            GameCenterSDK.init(appSecret, context);
            sdkInitialized = Boolean.TRUE;
        } catch (Throwable t) {
        }
    }

    /**
     * Throws if start has not created the layers yet; the catch turns that into a no-op.
     */
    private void clearBanners() {
        try {
            topBannerLayer.removeAllViews();
            bottomBannerLayer.removeAllViews();
            AdSdkProxy.release();
        } catch (Throwable t) {
        }
    }

    /**
     * Falls back to an activity obtained elsewhere and caches it, so later calls reuse it even
     * after that activity finishes.
     */
    private Activity resolveActivity() {
        if (activity != null) return activity;
        activity = AdUtils.getTopActivity();
        return activity;
    }

    /**
     * Builds a full-width wrapper at the given gravity holding a centred inner row as wide as the
     * shorter screen side, for example 1080 for a 1080x2340 display in either orientation.
     */
    private FrameLayout createBannerLayer(Activity activity, int inset) {
        int gravity = Gravity.BOTTOM;
        // Any inset other than BOTTOM or TOP falls back to BOTTOM.
        if (inset == Gravity.BOTTOM || inset == Gravity.TOP) {
            gravity = inset;
        }

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int minDim = width > height ? height : width;

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;

        LinearLayout ll = new LinearLayout(activity);
        ll.setGravity(Gravity.CENTER);
        activity.addContentView(ll, layoutParams);

        LinearLayout inner = new LinearLayout(activity);
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(minDim, -2);
        inner.setGravity(Gravity.CENTER);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(inner, innerParams);

        BannerContainer container = new BannerContainer(activity);
        inner.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return container;
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly
     * constructed instance.
     */
    public static GameAdManager getInstance() {
        if (instance == null) {
            synchronized (GameAdManager.class) {
                if (instance == null) {
                    instance = new GameAdManager();
                }
            }
        }
        return instance;
    }

    public static String getAppKey(GameAdManager manager) {
        return manager.appKey;
    }

    public static Activity getCurrentActivity(GameAdManager manager) {
        return manager.activity;
    }

    public static void clearBannersSafe(GameAdManager manager) {
        manager.clearBanners();
    }

    public static List getFallbackIds(GameAdManager manager) {
        return manager.fallbackIds;
    }

    public static void initGameCenter(GameAdManager manager, Context context) {
        manager.initGameCenterSdk(context);
    }

    public static long setLastFullScreenTime(GameAdManager manager, long time) {
        manager.lastFullScreenTime = time;
        return time;
    }

    /**
     * Stores the keys first, so they are set even if SDK registration throws; the lifecycle hook
     * shows ads on each activity except SplashActivity.
     */
    public void initialize(Application application, String appSecret, String key, String company, String email) {
        try {
            appKey = key;
            this.appSecret = appSecret;
            AdSdkProxy.init(application, "", null, new ActivityCallback() {
                @Override
                public void callback(Activity activity) {
                    if (AdSdkProxy.isEnabled()) {
                        if (!(activity instanceof SplashActivity)) {
                            tryShowAd(activity);
                        }
                    }
                }
            });
            PrivacyManager.getInstance().setUserInfo(company, email);
        } catch (Throwable t) {
        }
    }

    /**
     * The first press shows a toast; a second within 2 s hands exit to the game-center dialog,
     * which finishes the activity.
     */
    public void requestExit(Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shouldConfirmExit(activity)) {
                        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
                            @Override
                            public void exitGame() {
                                activity.finish();
                            }
                        });
                    } else {
                        Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Throwable t) {
        }
    }

    private long lastFullScreenTime = 0;
    private long lastExitPromptTime = 0;

    /**
     * Walks a configured list; aggressive mode alternates request kinds on "1" and follows up
     * position "11", otherwise "11" is skipped.
     */
    public void preloadAds(boolean aggressive) {
        if (!AdSdkProxy.isEnabled()) {
            AdSdkProxy.release();
        }

        List queue = new ArrayList<>();
        KeyListConfig config = KeyListConfig.Holder.INSTANCE;
        List senary = new ArrayList<>();
        if (config.senaryItems.size() <= 0) {
            config.parseConfig(KeyListConfig.SENARY_KEY_ALT);
        }
        senary.addAll(config.senaryItems);
        queue.addAll(senary);
        new AdResultCallback() {
            private int index = 0;
            private boolean done = false;

            public void dispatch(int code) {
                result(code);
            }

            @Override
            public void result(int code) {
                if (3 != code && -1 != code) {
                    if (4 == code) {
                        AdSdkProxy.resume();
                    }
                } else if (queue.size() > 0) {
                    String pos = (String) queue.remove(0);
                    if ("1".equals(pos)) {
                        // index counts every consumed position, so the alternation depends on
                        // queue order, not only "1" entries.
                        if (aggressive && index % 2 == 0) {
                            AdSdkProxy.showInterstitialAd(getActivity(GameAdManager.this), this, "");
                        } else {
                            AdSdkProxy.showVideoAd(getActivity(GameAdManager.this), this, "");
                        }
                    } else {
                        // Non-"1" positions advance unless readiness holds and the position is
                        // "11".
                        if (!AdSdkProxy.isEnabled() || !"11".equals(pos)) {
                            result(-1);
                            return;
                        }
                        if (aggressive) {
                            AdSdkProxy.showInterstitialAd(getActivity(GameAdManager.this), new AdResultCallback() {
                                @Override
                                public void result(int code2) {
                                    if (2 == code2 && AdSdkProxy.isEnabled()) {
                                        AdSdkProxy.showVideoAd(getCurrentActivity(GameAdManager.this), new AdResultCallback() {
                                            @Override
                                            public void result(int code) {
                                                if (4 == code) {
                                                    AdSdkProxy.resume();
                                                }
                                            }
                                        }, "");
                                    }
                                    // Forwards the nested code into this chain so 3 advances it
                                    // and 4 reaches the handler above.
                                    dispatch(code2);
                                }
                            }, "");
                        } else {
                            result(-1);
                        }
                    }
                    index++;
                }
            }
        }.result(-1);
    }

    // Returns true when called again within two seconds of the previous call.
    public boolean shouldConfirmExit(Activity activity) {
        // The first call, or any call more than 2 s after the last prompt, restarts the window and
        // returns false.
        if (SystemClock.elapsedRealtime() - lastExitPromptTime > 2000) {
            lastExitPromptTime = SystemClock.elapsedRealtime();
            return false;
        }
        return true;
    }

    // Keeps every added child aligned to the bottom.
    public class BannerContainer extends FrameLayout {
        public BannerContainer(Context context) {
            super(context);
        }

        @Override
        public void addView(View view) {
            // A WRAP_CONTENT default is used when the view has no params; non-frame params keep
            // only width and height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams existing = view.getLayoutParams();
            if (existing != null) {
                if (existing instanceof FrameLayout.LayoutParams) {
                    lp = (FrameLayout.LayoutParams) existing;
                } else {
                    lp.width = existing.width;
                    lp.height = existing.height;
                }
            }
            // Overwrites any gravity the caller set, including on reused FrameLayout params.
            lp.gravity = Gravity.BOTTOM;
            view.setLayoutParams(lp);
            super.addView(view);
        }
    }
}
