package com.heytap.cloudinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.heytap.common.LogLevel;
import com.heytap.common.api.DeviceResource;
import com.heytap.common.api.IHttpDns;
import com.heytap.httpdns.HttpDnsDao;
import com.heytap.httpdns.HttpDnsService;
import com.heytap.httpdns.env.HttpDnsConfig;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp.extension.api.IPv6Config;
import com.heytap.nearx.okhttp.trace.TraceInterceptor;
import com.heytap.nearx.okhttp3.Interceptor;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.tap.ConfigComponent;
import com.heytap.nearx.tap.Version;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.trace.AppTraceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeyInitializerTest {

    /**
     * Single-threaded, so a task submitted later runs only after every earlier one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** HttpDnsDao keeps its first instance for the process; each test gets its own. */
    static void resetDao() throws Exception {
        Field instance = HttpDnsDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver passed is null.
        instance.set(null, null);
    }

    static HeyConfig config(String productId, ExecutorService executor) {
        HeyConfig config = new HeyConfig(RuntimeEnvironment.getApplication());
        config.setAppId("app1");
        config.setCloudProductId(productId);
        config.setThreadPool(executor);
        config.setHttpDnsConfig(new HttpDnsConfig(true, "CN", List.of("api.example"), true, false, "app1", "3.1"));
        return config;
    }

    /**
     * Waits for the empty task, which on the single thread means all work submitted before it has
     * finished.
     */
    static void drain(ExecutorService executor) throws Exception {
        executor.submit(() -> { }).get();
    }

    @Before
    public void setUp() throws Exception {
        resetDao();
    }

    @Test
    public void initializeWiresTheCenterAndPostInitBindsTheCloudConfig() throws Exception {
        // A null config gives no center, and a config with a null context is rejected.
        assertNull(HeyInitializer.INSTANCE.initialize(new OkHttpClient.Builder(), null));
        try {
            HeyInitializer.INSTANCE.initialize(new OkHttpClient.Builder(), new HeyConfig(null));
            fail();
        } catch (IllegalArgumentException expected) {
        }

        HeyConfig config = config("init", executor);
        config.setIPv6Config(new IPv6Config(true, "ipv6"));
        config.setAppTraceConfig(new AppTraceConfig(true, "trace"));
        List<String> logs = new ArrayList<>();
        config.setLogLevel(LogLevel.LEVEL_DEBUG);
        // Collects log tags. Debug level lets the init message through.
        config.setLogHook((level, tag, msg, tr) -> logs.add(tag));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Initialized twice on the same builder. Exactly one TraceInterceptor must remain
        // afterwards.
        HeyInitializer.INSTANCE.initialize(builder, config);
        HeyCenter center = HeyInitializer.INSTANCE.initialize(builder, config);
        drain(executor);

        int traces = 0;
        for (Interceptor interceptor : builder.interceptors()) {
            if (interceptor instanceof TraceInterceptor) traces++;
        }
        assertEquals(1, traces);
        assertTrue(center.getComponent(IHttpDns.class) instanceof HttpDnsService);
        assertNotNull(center.getComponent(DeviceResource.class));
        assertEquals(Version.INSTANCE.userAgent(), center.defaultUserAgent);
        assertTrue(logs.contains("HeyTap init"));
        assertNotNull(center.getComponent(ConfigComponent.class).getCloudConfig());
        // The database name is built from the app id.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("net_okhttp_v3_app1.db").exists());
    }

    @Test
    public void requestsCarryTheConfigVersionThatResponsesOfTheSameProductUpdate() throws Exception {
        HeyCenter center = HeyInitializer.INSTANCE.initialize(new OkHttpClient.Builder(), config("prod", executor));
        drain(executor);
        String url = "https://api.example/v1";

        // Before any response the header holds the product id with version 0.
        Map<String, String> headers = center.requestHeaders(url);
        assertEquals("prod:0", headers.get("TAP-APP-CONF-VER"));
        assertEquals(Version.INSTANCE.userAgent(), headers.get("GSLB-OKHTTP"));

        // Only a response for the same product replaces the version; the one for another product
        // is ignored.
        center.responseHeaders(url, name -> "TAP-APP-CONF-VER".equals(name) ? "prod:7" : null);
        center.responseHeaders(url, name -> "TAP-APP-CONF-VER".equals(name) ? "other:9" : null);
        assertEquals("prod:7", center.requestHeaders(url).get("TAP-APP-CONF-VER"));
    }

    @Test
    public void blankProductIdGivesNoCloudConfigHeaders() throws Exception {
        // An empty product id leaves out both the version header and the ConfigComponent.
        HeyCenter center = HeyInitializer.INSTANCE.initialize(new OkHttpClient.Builder(), config("", executor));
        drain(executor);

        assertNull(center.requestHeaders("https://api.example/v1").get("TAP-APP-CONF-VER"));
        assertNull(center.getComponent(ConfigComponent.class));
    }
}
