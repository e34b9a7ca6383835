package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenletia.sdk.base.log.LogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import example.vendor.api.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploadTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Sdk.newProcess();
        server = GameServer.start(Sdk.PORT);
        Sdk.init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedExceptionsAreStoredThenUploadedAndDeleted() {
        LogManager.getInstance().logAsyncException(1, 401, "system_exception", new IllegalStateException("crash"));
        LogManager.getInstance().logAsync(550, 500, "sdk_exception", "db failed", "trace");
        Sdk.await();
        assertEquals(Arrays.asList("1", "550"), Sdk.query("com_zenletia_log.db", "SELECT level FROM LOG_DATA ORDER BY level"));

        LogManager.getInstance().uploadUrgentLogs();
        Sdk.await();
        assertEquals(1, server.urgentLogs.size());
        assertEquals("crash", server.urgentLogs.get(0).getAsJsonObject().get("exception_info").getAsString());
        assertEquals("127.0.0.1", server.urgentLogs.get(0).getAsJsonObject().get("ip").getAsString());
        assertEquals(Arrays.asList("550"), Sdk.query("com_zenletia_log.db", "SELECT level FROM LOG_DATA"));

        // err_log is 1 in the server's config, so the SDK exceptions go too
        LogManager.getInstance().uploadErrorLogs();
        Sdk.await();
        assertEquals("db failed", server.errorLogs.get(0).getAsJsonObject().get("exception_info").getAsString());
        assertEquals(Arrays.asList("0"), Sdk.query("com_zenletia_log.db", "SELECT COUNT(*) FROM LOG_DATA"));
        assertTrue(server.requests.toString().contains("POST api.vendor.example/log/error"));
    }

    @Test
    public void aFailedUploadKeepsTheRows() {
        server.stop();
        LogManager.getInstance().logAsyncException(1, 401, "system_exception", new IllegalStateException("crash"));
        Sdk.await();
        LogManager.getInstance().uploadUrgentLogs();
        Sdk.await();
        assertEquals(Arrays.asList("1"), Sdk.query("com_zenletia_log.db", "SELECT COUNT(*) FROM LOG_DATA"));
        assertTrue(LogManager.getInstance().urgentUploader.finished);
    }
}
