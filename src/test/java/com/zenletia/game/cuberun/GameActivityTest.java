package com.zenletia.game.cuberun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.game.privacy.PrivacyDialog;
import com.ixtavio.common.AdLoader;
import com.test.game.GameAdManager;
import com.zenletia.ext.GameSplashFragment;
import com.zenletia.lib.splashsdk.SplashActivity;
import com.zenletia.lib.splashsdk.SplashFragment;
import com.zenletia.sdk.base.dialog.PolicyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import as.sad.fk.CallBridge;

/**
 * Delayed main-thread work only runs when a test moves the main looper's clock forward with idle.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Every reply sent to the listener given to "<init>". JUnit makes a new instance per test
     * method, so the list starts empty in each test.
     */
    private final List<String> replies = new ArrayList<>();

    /**
     * Moves the main looper's clock forward by millis and runs everything that falls due in that
     * time, delayed posts included.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> gameLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAct")) {
            logs.add(item.msg);
        }
        return logs;
    }

    @Before
    public void setUp() throws Exception {
        // A new process: no exit prompt yet, and the clock well past boot.
        Field instance = GameAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        idle(3000);
        // The engine runs "<init>" first; SafeCall replies through its listener.
        CallBridge.call("<init>", replies::add);
    }

    @After
    public void tearDown() {
        AdLoader.getInstance().enabled = false;
    }

    @Test
    public void splashShowsTheGamePageForThreeSecondsThenStartsTheGame() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(splash.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GameSplashFragment);
        // 2900 ms is just under the three-second splash, so no activity may have started yet.
        idle(2900);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Paused, the splash waits for the activity to come back.
        splash.pause();
        // Ten seconds paused is well past the delay. Nothing may start, so the wait must not run
        // out while the splash is paused.
        idle(10000);
        assertNull(shadowOf(app).getNextStartedActivity());
        splash.resume();
        // Once resumed, the next 3000 ms must be enough to start the game.
        idle(3000);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The game is started by an implicit action built from the package name, so GameActivity's
        // intent filter must match it.
        assertEquals(app.getPackageName() + ".splashsdk.main", next.getAction());
        assertEquals(GameActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // The splash finishes only after it starts the game, hence the extra idle before the
        // check.
        idle(500);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aDelaySetBeforeTheSplashPageIsAddedIsKept() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashFragment page = new SplashFragment();
        // The delay is set before the fragment is added. 600 ms covers the 500 ms delay with 100
        // to spare.
        page.setDelay(500);
        splash.get().getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        idle(600);
        assertTrue(page.isFinished());
    }

    @Test
    public void engineCommandsReachTheActivityUntilItIsDestroyed() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Binding asks for the SDK's policy consent (on in the config), then GameAdManager.start
        // for the game's privacy consent.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Order matters: the policy dialog is shown first and the privacy dialog second.
        assertTrue(dialogs.get(0) instanceof PolicyDialog);
        assertTrue(dialogs.get(1) instanceof PrivacyDialog);
        CallBridge.call("showBanner", null, "top");
        CallBridge.call("showRateUs", null);
        CallBridge.call("uploadData", null, "score", "12");
        CallBridge.call("showInsert", null, "mid");
        idle(100);
        // Each entry is "name: args joined by comma", in call order. showRateUs has no args, so
        // nothing follows its colon.
        assertEquals("[showBanner: top, showRateUs: , uploadData: score, 12, showInsert: mid]", gameLogs().toString());

        // A rewarded video that plays to its end reports to the engine through "<init>".
        AdLoader.getInstance().enabled = true;
        CallBridge.call("showVideo", null, "reward");
        idle(100);
        // The reply goes to the listener given to "<init>" in setUp, not to the null listener
        // passed here.
        assertEquals("[Video\nok]", replies.toString());

        // After destroy the bridge must reject the activity's commands with
        // IllegalArgumentException.
        game.pause().stop().destroy();
        try {
            CallBridge.call("showRateUs", null);
            fail("still registered after onDestroy");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void backAsksOnceThenLeavesTheGame() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The first press only shows the toast. The second comes at once, well inside any repeat
        // window.
        game.get().onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(game.get().isFinishing());
        game.get().onBackPressed();
        // The looper is run before the check, so a posted finish counts too.
        idle(100);
        assertTrue(game.get().isFinishing());
    }
}
