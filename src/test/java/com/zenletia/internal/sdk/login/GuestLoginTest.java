package com.zenletia.internal.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.app.Application;

import com.zenletia.internal.sdk.base.Sdk;
import com.zenletia.internal.sdk.base.SdkStore;
import com.zenletia.sdk.base.PackageStateManager;
import com.zenletia.sdk.login.LoginCallback;
import com.zenletia.sdk.login.LoginProvider;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.vendor.api.GameServer;

/**
 * Each test starts a fresh process with a running server and a finished init. Every login callback
 * is recorded as a string in events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuestLoginTest {
    private GameServer server;
    private final List<String> events = new ArrayList<>();

    private final LoginCallback recorder = new LoginCallback() {
        public void onStart() {
            events.add("start");
        }

        public void onError(ErrorInfo errorInfo) {
            events.add("error:" + errorInfo.getCode() + ":" + errorInfo.getMsg());
        }

        public void onSuccess(UserInfo userInfo) {
            events.add("success:" + userInfo.getUsername());
        }

        public void onCancel() {
            events.add("cancel");
        }

        public void onUserInfoChanged(UserInfo userInfo) {
            events.add("changed:" + userInfo.getNickname());
        }
    };

    @Before
    public void setUp() throws Exception {
        Sdk.newProcess();
        server = GameServer.start(Sdk.port);
        Sdk.init();
        LoginProvider.getInstance().setCallback(recorder);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Keeps only requests to the game API path, in request order. Log uploads and other hosts are
     * skipped.
     */
    private List<String> funcs() {
        List<String> funcs = new ArrayList<>();
        for (String request : server.requests) {
            if (request.contains("api.vendor.example/tit/")) {
                // Keeps just the func value. A matching request without "func=" stays whole,
                // because replaceAll returns the input unchanged when nothing matches.
                funcs.add(request.replaceAll(".*func=(\\w+).*", "$1"));
            }
        }
        return funcs;
    }

    @Test
    public void aNewInstallRegistersThenLogsInAndLaterReusesTheStoredCredentials() {
        LoginProvider.getInstance().login();
        Sdk.await();
        List<String> funcs = funcs();
        // On a first install FastReg creates the guest account, then Login uses it.
        assertEquals(Arrays.asList("FastReg", "Login"), funcs.subList(0, 2));
        // the refresh sends both at once
        assertEquals(new java.util.HashSet<>(Arrays.asList("PlayerInfo", "UserInfo")), new java.util.HashSet<>(funcs.subList(2, 4)));
        // The first login has no "start" event. onUserInfoChanged fires both before and after
        // onSuccess.
        assertEquals(Arrays.asList("changed:Player 1", "success:guest1", "changed:Player 1"), events);
        assertTrue(SdkStore.getInstance().getString("login.userInfo").contains("\"username\":\"guest1\""));
        assertEquals("guest1", SdkStore.getInstance().getString("login.lastUsername"));

        server.requests.clear();
        events.clear();
        LoginProvider.getInstance().login();
        Sdk.await();
        // The stored credentials are reused: no FastReg, Login comes first, and there are three
        // calls in all (Login plus the two refresh calls).
        assertEquals("Login", funcs().get(0));
        assertEquals(3, funcs().size());
        // This time onStart comes first. Index 1 is left unchecked.
        assertEquals("start", events.get(0));
        assertEquals("success:guest1", events.get(2));
    }

    @Test
    public void aServerErrorReachesOnErrorWithItsCodeAndIsReported() {
        LoginProvider.getInstance().login();
        Sdk.await();
        // Changing the server's password makes the stored credentials wrong for the second login.
        server.passwords.put("guest1", "changed");
        events.clear();
        LoginProvider.getInstance().login();
        Sdk.await();
        // onError carries the server's code and message, and onCancel follows it.
        assertEquals(Arrays.asList("start", "error:2:Wrong username or password", "cancel"), events);
        // The error is reported as a log upload, the last request sent.
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("GET logs.example/mlog/"));
    }

    @Test
    public void aGameEventSentAfterTheLoginCarriesThePlayer() {
        LoginProvider.getInstance().login();
        Sdk.await();
        // Going OFFLINE sends a game event. 1001 is the logged-in player's pid.
        PackageStateManager.getInstance().setState(PackageStateManager.PackageState.OFFLINE);
        Sdk.await();
        assertEquals("1001", server.events.get(0).get("pid"));
    }

    @Test
    public void aSavedUserIsRestoredAtStartAndRefreshed() throws Exception {
        LoginProvider.getInstance().login();
        Sdk.await();
        // The rename happens on the server after the login, so the restored user only shows it if
        // startup refreshes the saved copy.
        server.users.get("guest1").addProperty("nickname", "Renamed");

        Sdk.restart();
        Sdk.init();
        UserInfo user = ((LoginProviderImpl) LoginProvider.getInstance()).getUserInfo();
        assertEquals("Renamed", user.getNickname());
        assertEquals("1001", user.getPid());
    }

    @Test
    public void thirdPartyPluginsAnswerWithNoAttemptAndKeepAnAttemptWhoseCallerCameBack() {
        LoginProviderImpl manager = (LoginProviderImpl) LoginProvider.getInstance();
        // Plugin 2 answers isLoggedIn without any login attempt.
        assertFalse(manager.getPlugin(2).isLoggedIn());

        com.zenletia.login.FacebookLogin facebook = (com.zenletia.login.FacebookLogin) manager.getPlugin(3);
        // The caller and callback are set directly so the plugin watches this activity. An absence
        // of 1000 ms followed by a resume keeps the attempt alive.
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        facebook.activity = caller.get();
        facebook.callback = recorder;
        caller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        caller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Arrays.asList(), events);
        // away longer than 2200 ms: cancelled
        caller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals(Arrays.asList("cancel"), events);
    }
}
