package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;
import com.zenletia.sdk.base.PackageStateManager;
import com.zenletia.sdk.base.GameEventManager;
import com.zenletia.sdk.base.bean.LogData;
import com.zenletia.sdk.base.db.AbstractDbPlugin;
import com.zenletia.sdk.base.db.DatabaseHelper;
import com.zenletia.sdk.base.http.RequestError;
import com.zenletia.sdk.base.http.HttpRequest;
import com.zenletia.sdk.base.http.ResultListener;
import com.zenletia.sdk.base.http.SuccessResult;
import com.zenletia.sdk.base.log.RequestUtils;
import com.zenletia.sdk.base.log.TableMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import example.vendor.api.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRulesTest {

    @Before
    public void setUp() throws Exception {
        Sdk.newProcess();
    }

    @Test
    public void requestsCarryDeviceParamsAndASortedSignature() {
        Sdk.init();
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The token is computed over the keys in sorted order, so putting b before a doesn't
        // change it.
        RequestUtils.addAccessToken(params);
        // md5("a=>1&b=>2&" + meta-data com.zenletia.sdk.key)
        assertEquals("e8770a96a2af99e7ac7938fb053320f2", params.get("access_token"));

        Map<String, String> device = new HashMap<>();
        device.put("time", "5");
        // An existing "time" value must be kept, not overwritten. gaid must be present as an empty
        // string, not absent.
        RequestUtils.addDeviceParams(RuntimeEnvironment.getApplication(), device);
        assertEquals("1.0", device.get("g_version"));
        assertEquals("1.2.2.10", device.get("sdk_ver"));
        assertEquals("5", device.get("time"));
        assertEquals("", device.get("gaid"));
        // With a "?" already in the url, the new pair is appended after "&".
        assertEquals("a?x=1&y=2", RequestUtils.buildUrlWithParams("a?x=1", java.util.Collections.singletonMap("y", "2")));
    }

    @Test
    public void tableMapperCreatesInsertsQueriesUpdatesAndDeletes() {
        // A null path gives an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        TableMapper<LogData> table = new TableMapper<>(LogData.class, null);
        table.createTable(db, true);
        long id = 0;
        for (int level : new int[]{700, 3, 550}) {
            LogData log = new LogData();
            log.level = level;
            log.content = "it's " + level;
            // Ids start at 1 and rise by one per insert in the new table.
            assertEquals(++id, table.insert(db, log));
        }
        // Only levels of 500 and up come back, in ascending order: 550 then 700. Level 3 is
        // filtered out.
        List<LogData> urgent = table.queryOrdered(db, new TableMapper.OrderBy().by(table.bean.level).ascending(), 0, 0,
                table.bean.level, table.condition(">=", 500));
        assertEquals(550, urgent.get(0).level);
        assertEquals("it's 700", urgent.get(1).content);

        // Row 2 is the level 3 row.
        table.update(db, 2L, table.bean.content, "changed");
        assertEquals("changed", table.query(db, 1, 0, table.bean.id, 2L).get(0).content);
        // Deleting ids 1 and 2 leaves only the 550 row.
        table.delete(db, table.bean.id, new long[]{1, 2});
        assertEquals(1, table.query(db, 0, 0).size());
    }

    /**
     * Records which lifecycle callback the helper calls, with its versions.
     */
    static class Plugin extends AbstractDbPlugin {
        final List<String> calls = new ArrayList<>();

        Plugin(int version) {
            super("test", version);
        }

        public void onCreate(SQLiteDatabase db) {
            calls.add("create");
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            calls.add("upgrade " + oldVersion + ">" + newVersion);
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            calls.add("downgrade " + oldVersion + ">" + newVersion);
        }
    }

    @Test
    public void pluginsAreCreatedOnceThenUpgradedOrDowngradedByTheirVersion() {
        List<String> calls = new ArrayList<>();
        // Versions 1, 1, 3, 2 against one file. The first registration creates, a repeat of the
        // same version calls nothing, a higher version upgrades from the stored one and a lower
        // one downgrades.
        for (int version : new int[]{1, 1, 3, 2}) {
            // A new helper each round, closed at the end, so each registration reads the version
            // the previous round stored.
            DatabaseHelper helper = new DatabaseHelper("plugins.db", 1);
            helper.open(RuntimeEnvironment.getApplication());
            Plugin plugin = new Plugin(version);
            helper.registerPlugin(plugin);
            calls.addAll(plugin.calls);
            helper.close();
        }
        assertEquals(Arrays.asList("create", "upgrade 1>3", "downgrade 3>2"), calls);
        // Only the last registered version stays stored.
        assertEquals(Arrays.asList("test|2"), Sdk.query("plugins.db", "SELECT name, version FROM PLUGIN_INFO"));
    }

    @Test
    public void anOfflineStoreStatePostsAGameEvent() throws Exception {
        GameServer server = GameServer.start(Sdk.port);
        try {
            // The vendor is set before init.
            PackageStateManager.getInstance().setVendor(PackageStateManager.StoreVendor.GOOGLE);
            Sdk.init();
            // the store page is https, which the stand-in does not serve: no status, no verdict
            assertEquals(PackageStateManager.PackageState.UNKNOWN, PackageStateManager.getInstance().state);

            // Setting OFFLINE is what posts the event. await lets the upload reach the server.
            PackageStateManager.getInstance().setState(PackageStateManager.PackageState.OFFLINE);
            Sdk.await();
            assertEquals(1, server.events.size());
            Map<String, String> event = server.events.get(0);
            assertEquals("package_offline", event.get("event_name"));
            assertEquals("sdk", event.get("event_type"));
            assertEquals("0", event.get("pid"));
            assertTrue(event.containsKey("access_token"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedReplysMsgIsTheErrorMessage() throws Exception {
        // Binds the port the SDK's proxy setting points at, so every request gets a 503 with a
        // JSON body.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", Sdk.port), 0);
        busy.createContext("/", exchange -> {
            byte[] body = "{\"status\":503,\"msg\":\"Down for upkeep\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        try {
            Sdk.init();
            List<String> errors = new ArrayList<>();
            GameEventManager.getInstance().uploadEvent("level_up", "2", "game", new ResultListener() {
                @Override
                public void deliver(HttpRequest request, RequestError error) {
                    // The error's code is the HTTP status and its message is the body's msg.
                    errors.add(error.code + " " + error.message);
                }

                @Override
                public void deliver(HttpRequest request, SuccessResult result) {
                    errors.add("success");
                }
            });
            Sdk.await();
            // Only the error callback may run. Success must never be delivered.
            assertEquals(List.of("503 Down for upkeep"), errors);
        } finally {
            busy.stop(0);
        }
    }
}
