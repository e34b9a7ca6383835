package com.test.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cuberun.ruishi.nearme.gamecenter.R;
import com.game.privacy.PrivacyManager;
import com.heytap.msp.mobad.api.MobAdManager;
import com.ixtavio.common.ActivityLifecycleTracker;
import com.ixtavio.common.AdLoader;
import com.ixtavio.common.AdSdkProxy;
import com.ixtavio.common.CrashHandler;
import com.ixtavio.common.KeyListConfig;
import com.ixtavio.common.NetRequestUtil;
import com.ixtavio.common.RateLimiter;
import com.ixtavio.mobad.activity.OppoSplashActivity;
import com.nearme.game.sdk.GameCenterSDK;
import com.quabetra.AdResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameAdManagerTest {

    private final List<Integer> codes = new ArrayList<>();
    private final AdResultCallback callback = new AdResultCallback() {
        @Override
        public void result(int code) {
            codes.add(code);
        }
    };
    private final AdLoader loader = AdLoader.getInstance();
    /**
     * Kept so tearDown can restore the handler that initialize replaces with CrashHandler.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private Activity activity;
    private GameAdManager manager;

    /**
     * Resets private static singletons by reflection, so each test gets a fresh manager.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        setStatic(GameAdManager.class, "instance", null);
        setStatic(PrivacyManager.class, "instance", null);
        // RateLimiter keeps its last times in a static map. Without clearing it, earlier tests
        // would hold back requests here.
        Field times = RateLimiter.class.getDeclaredField("lastTimes");
        times.setAccessible(true);
        ((Map<?, ?>) times.get(null)).clear();
        AdSdkProxy.sInitialized = false;
        AdSdkProxy.sLastRequestTime = 0;
        CrashHandler.sInstance = null;
        GameCenterSDK.appSecret = null;
        // tearDown sets this back to true.
        loader.reportEnabled = false;
        manager = GameAdManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager's time windows start at 0: begin well after boot, as a device would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        loader.enabled = false;
        loader.fallbackFlag = false;
        loader.reportEnabled = true;
        KeyListConfig.Holder.INSTANCE.senaryItems.clear();
    }

    /** Runs the ad requests to their end: executor tasks and what they post to the main looper. */
    private static long settle() throws InterruptedException {
        // The cast assumes NetRequestUtil uses a ThreadPoolExecutor.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) NetRequestUtil.executor;
        // Three quiet turns of 30 ms are required in a row, because a finished task can post to
        // the main looper, which can submit more tasks.
        for (int quiet = 0; quiet < 3; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = executor.getActiveCount() > 0 || executor.getCompletedTaskCount() < executor.getTaskCount();
            quiet = busy ? 0 : quiet + 1;
        }
        // Returns the total number of tasks ever submitted. Callers compare two results to count
        // the requests made in between.
        return executor.getTaskCount();
    }

    private void initialize() {
        manager.initialize(RuntimeEnvironment.getApplication(), "secret", "key", "Cuberun Studio", "support@example");
    }

    @Test
    public void bootstrapKeepsKeysInstallsCrashHandlerAndTrackerAndHandsOnUserInfo() {
        initialize();
        assertEquals("key", GameAdManager.getAppKey(manager));
        assertTrue(AdSdkProxy.sInitialized);
        assertSame(CrashHandler.sInstance, Thread.getDefaultUncaughtExceptionHandler());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Thread.currentThread(), CrashHandler.sInstance.mainThread);
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ActivityLifecycleTracker.getInstance().resumed);
        // With ads not ready, a resumed activity does not start the game centre yet.
        assertEquals(null, GameCenterSDK.appSecret);
        // Once ads are ready, each resumed activity asks for an activity ad; its empty chain
        // starts the game centre.
        loader.enabled = true;
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("secret", GameCenterSDK.appSecret);
        assertEquals("Cuberun Studio", PrivacyManager.getInstance().userId);
        assertEquals("support@example", PrivacyManager.getInstance().channel);
    }

    @Test
    public void startAddsTwoLayersAsksConsentAndAfterItPollsAndStartsTheAdSdk() throws Exception {
        initialize();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        manager.start(activity, Gravity.BOTTOM, Gravity.BOTTOM);
        // start adds its two layers to the content view.
        assertEquals(before + 2, content.getChildCount());

        // The device-token request fails offline, which asks for consent.
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No poll is scheduled until consent is given.
        assertFalse(GameAdManager.getPollHandler(manager).hasCallbacks(manager.pollTask));

        dialog.findViewById(R.id.btn_enter).performClick();
        // Agreeing schedules the poll and initialises the ad SDK with the app key.
        assertTrue(GameAdManager.getPollHandler(manager).hasCallbacks(manager.pollTask));
        assertEquals("key", MobAdManager.getInstance().appKey);
        // The config request fails too, so nothing counts as loaded and the poll retries.
        settle();
        assertFalse(GameAdManager.isAdLoaded(manager));
    }

    private void startAgreed() {
        // commit, not apply, so the agreement is stored before start reads it and skips the
        // dialog.
        activity.getSharedPreferences("privacy", 0).edit().putBoolean("sp_privacy", true).commit();
        manager.start(activity, Gravity.BOTTOM, Gravity.BOTTOM);
    }

    @Test
    public void pollTickCapsTheTopLayerRepostsItselfAndCountsFailedPeriodicAds() throws Exception {
        startAgreed();
        FrameLayout top = GameAdManager.getTopBannerLayer(manager);
        for (int i = 0; i < 3; i++) {
            top.addView(new View(activity));
        }
        // Within 2000 ms the first tick empties the top layer. It also picks a poll interval from
        // 5000 ms up to, but not including, 7000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, top.getChildCount());
        assertTrue(loader.pollIntervalMs >= 5000 && loader.pollIntervalMs < 7000);
        assertTrue(GameAdManager.getPollHandler(manager).hasCallbacks(manager.pollTask));
        settle();

        // Ready: the tick shows a floating ad, which fails offline and is counted.
        loader.enabled = true;
        // Advancing by exactly the interval runs the next tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(loader.pollIntervalMs));
        settle();
        assertEquals(1, GameAdManager.getFailCount(manager));
    }

    @Test
    public void activityAdGoesToTheSplashOrTheNativeRequestAndItsFailureStartsTheGameCentre() throws Exception {
        initialize();
        manager.tryShowAd(activity);
        settle();
        assertEquals("secret", GameCenterSDK.appSecret);

        // 3100 ms pass before the second request. With fallbackFlag set, it starts
        // OppoSplashActivity instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        loader.fallbackFlag = true;
        manager.tryShowAd(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OppoSplashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void rewardedVideoGrantsWhenReadyElseReportsNoAdWithAToast() throws Exception {
        loader.enabled = true;
        manager.showWithCallback(activity, callback);
        // When ready, the callback gets 1 then 6 synchronously.
        assertEquals(Arrays.asList(1, 6), codes);

        codes.clear();
        loader.enabled = false;
        manager.showWithCallback(activity, callback);
        settle();
        // When not ready, code 3 arrives after the request ends, along with a toast.
        assertEquals(Arrays.asList(3), codes);
        assertEquals("暂无广告~~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void insertWalksItsPositionsAlternatingInterstitialAndVideo() throws Exception {
        KeyListConfig.Holder.INSTANCE.senaryItems.addAll(Arrays.asList("1", "2", "1", "11"));
        long before = settle();
        manager.reloadAds();
        // Not ready: "1" twice is one request each, "2" and "11" are skipped.
        assertEquals(before + 2, settle());

        KeyListConfig.Holder.INSTANCE.senaryItems.clear();
        KeyListConfig.Holder.INSTANCE.senaryItems.addAll(Arrays.asList("11", "1"));
        loader.enabled = true;
        before = settle();
        manager.reloadAds();
        assertEquals(before + 2, settle());
    }

    @Test
    public void chainWalksItsQueueThenStartsTheGameCentreAndCode4HoldsOffActivityAds() throws Exception {
        initialize();
        long before = settle();
        // The queue "1","x","1" makes two requests, one per "1", then starts the game centre.
        AdChainCallback chain = new AdChainCallback(manager, new ArrayList<>(Arrays.asList("1", "x", "1")));
        chain.result(-1);
        assertEquals(before + 2, settle());
        assertEquals("secret", GameCenterSDK.appSecret);

        // Code 4 marks the chain handled. Even 5000 ms later, tryShowAd submits nothing.
        chain.result(4);
        assertTrue(AdChainCallback.isHandled(chain));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        before = settle();
        manager.tryShowAd(activity);
        assertEquals(before, settle());
    }

    @Test
    public void closedAdPreloadsAfter300msUnlessAClickFollows() throws Exception {
        // The singleton flag is restored in finally so other tests do not preload.
        loader.autoPreload = true;
        KeyListConfig.Holder.INSTANCE.senaryItems.add("1");
        try {
            long before = settle();
            AdChainCallback clicked = new AdChainCallback(manager, new ArrayList<>());
            // Code 2 followed by 4 counts as a click after the close, so no preload happens after
            // 300 ms. Code 2 alone preloads once.
            clicked.result(2);
            clicked.result(4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(before, settle());

            new AdChainCallback(manager, new ArrayList<>()).result(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(before + 1, settle());
        } finally {
            loader.autoPreload = false;
        }
    }

    @Test
    public void secondBackWithinTwoSecondsExitsThroughTheGameCentre() {
        // The first press only shows the toast. 2500 ms later the window has passed and the next
        // press counts as first again. A press 1000 ms after that exits.
        manager.requestExit(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        manager.requestExit(activity);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        manager.requestExit(activity);
        assertTrue(activity.isFinishing());
    }
}
