package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenletia.sdk.base.ZenletiaSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import example.vendor.api.GameServer;

/**
 * Each test begins with Sdk.newProcess in setUp. The server is optional, so tearDown only stops
 * one that a test started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkStartupTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Sdk.newProcess();
    }

    @After
    public void tearDown() {
        // Null in tests that run with nothing listening on Sdk.port.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startupLoadsModulesCreatesDatabasesAndTakesTheServerConfig() throws Exception {
        // The server has to listen on Sdk.port before init, because init fetches the config while
        // starting up.
        server = GameServer.start(Sdk.port);
        server.config.addProperty("version", 7);

        // With the server answering, init yields "result:true". The no-server test below expects
        // "result:false".
        assertEquals(Collections.singletonList("result:true"), Sdk.init());

        SdkManager sdk = (SdkManager) ZenletiaSdk.getInstance();
        assertTrue(sdk.isOnlineConfig);
        assertEquals("base", sdk.sdkLibs.get(0).getName());
        assertEquals("login", sdk.sdkLibs.get(1).getName());
        // the login module started: the Google (2) and Facebook (3) plugins registered, Twitter's SDK is absent
        android.util.SparseArray<?> plugins = ((com.zenletia.internal.sdk.login.LoginProviderImpl)
                com.zenletia.sdk.login.LoginProvider.getInstance()).plugins;
        // SparseArray keeps its keys sorted ascending, so index 0 holds key 2 and index 1 holds
        // key 3.
        assertEquals(2, plugins.size());
        assertEquals(2, plugins.keyAt(0));
        assertEquals(3, plugins.keyAt(1));
        // 7 is the server's value. Without a server the bundled asset gives 1.
        assertEquals(7, SdkStore.getInstance().getConfig().get("version").optInt(0));
        assertEquals(Arrays.asList("base|1"), Sdk.query("com_zenletia_main.db", "SELECT name, version FROM PLUGIN_INFO"));
        assertEquals(Arrays.asList("log|1"), Sdk.query("com_zenletia_log.db", "SELECT name, version FROM PLUGIN_INFO"));
        // A successful startup writes no rows to LOG_DATA.
        assertEquals(Arrays.asList("0"), Sdk.query("com_zenletia_log.db", "SELECT COUNT(*) FROM LOG_DATA"));
        // the server's answer replaced the asset's copy in the API cache
        String cached = Sdk.query("com_zenletia_main.db", "SELECT data FROM HTTP_API_CACHE").get(0);
        assertTrue(com.zenletia.sdk.base.log.Codec.decode(cached).contains("\"version\":7"));
        // the public IP comes from the lookup, through the proxy setting
        assertEquals("127.0.0.1", SdkStore.getInstance().getPublicIp());
        assertTrue(server.requests.toString().contains("GET pv.sohu.com/cityjson"));
    }

    @Test
    public void withNoServerTheBundledAssetThenTheCachedRowIsUsed() throws Exception {
        // Nothing listens on Sdk.port, so init reports false and the config falls back to the
        // bundled asset, whose version is 1.
        assertEquals(Collections.singletonList("result:false"), Sdk.init());
        assertEquals(1, SdkStore.getInstance().getConfig().get("version").optInt(0));

        // a row already in the cache wins over the asset
        Sdk.restart();
        // The cache row is edited directly in the main database between runs, so the next init
        // must read it back from there.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("com_zenletia_main.db").getPath(),
                null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        // Stored Base64-encoded and wrapped in status/data, like the server answer cached by the
        // first test.
        db.execSQL("UPDATE HTTP_API_CACHE SET data = ?", new Object[]{java.util.Base64.getEncoder().encodeToString(
                "{\"status\":200,\"data\":{\"version\":3}}".getBytes())});
        db.close();
        assertEquals(Collections.singletonList("result:false"), Sdk.init());
        assertEquals(3, SdkStore.getInstance().getConfig().get("version").optInt(0));
        // Reading from the cache does not add a second row.
        assertEquals(Arrays.asList("1"), Sdk.query("com_zenletia_main.db", "SELECT COUNT(*) FROM HTTP_API_CACHE"));
    }

    @Test
    public void aServerThatDoesNotAnswerFallsBackToTheCacheAfterTwoSeconds() throws Exception {
        // The socket is bound but never accepts or answers, so the request hangs instead of being
        // refused.
        try (ServerSocket silent = new ServerSocket(Sdk.port)) {
            java.util.List<String> results = Sdk.start();
            // 1900 ms of main-looper time is short of the 2 s limit, so no result yet. The next
            // 100 ms reach 2000 ms and trigger the cache fallback.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertEquals(Collections.emptyList(), results);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(Collections.singletonList("result:false"), results);
            SdkManager sdk = (SdkManager) ZenletiaSdk.getInstance();
            // 2 is the state after the timeout fallback.
            assertEquals(2, sdk.initState);
            assertEquals(1, SdkStore.getInstance().getConfig().get("version").optInt(0));
        }
    }
}
