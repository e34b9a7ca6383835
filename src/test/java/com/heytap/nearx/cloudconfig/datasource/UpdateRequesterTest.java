package com.heytap.nearx.cloudconfig.datasource;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.heytap.cloudinit.RequestHandlerAdapter;
import com.heytap.common.Logger;
import com.heytap.nearx.cloudconfig.bean.BeansKt;
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigRequest;
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse;
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem;
import com.heytap.nearx.cloudconfig.device.MatchConditions;
import com.heytap.nearx.tap.DefaultRequestHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * Talks to a JDK HttpServer on loopback so the real request encoding and response decoding are
 * exercised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateRequesterTest {

    private HttpServer server;
    private String base;
    private CheckUpdateConfigRequest received;
    private String productHeader;
    private final List<UpdateConfigItem> items = List.of(new UpdateConfigItem("a", 1, 2));
    private final UpdateRequester requester = new UpdateRequester(
            new RequestHandlerAdapter(new DefaultRequestHandler()), new Logger(), "p4", new MatchConditions());

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // The request travels in the first query parameter, from character 5 up to the first
            // '&'. It is URL-decoded, base64url-decoded, ungzipped and then decoded with the
            // request adapter.
            String body = URLDecoder.decode(query.substring(5, query.indexOf('&')), StandardCharsets.UTF_8);
            received = CheckUpdateConfigRequest.Companion.getAdapter().decode(BeansKt.ungzip(Base64.getUrlDecoder().decode(body)));
            productHeader = exchange.getRequestHeaders().getFirst("cloud_conf_product_id");
            // Only a query ending in cloudConfigVersion=2.3.3 gets a real response. Any other
            // query gets an empty body.
            byte[] answer = query.endsWith("&cloudConfigVersion=2.3.3")
                    ? BeansKt.gzip(CheckUpdateConfigResponse.Companion.getAdapter().encode(new CheckUpdateConfigResponse(200, items)))
                    : new byte[0];
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/busy", exchange -> {
            // A 503 status with a four-byte body.
            exchange.sendResponseHeaders(503, 4);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("busy".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void checkUpdateSendsTheItemsAndDecodesTheAnswer() {
        CheckUpdateConfigResponse response = requester.checkUpdate(base + "/check", items, 6);
        assertEquals(200, response.getCode());
        assertEquals(items, response.getItem_list());
        assertEquals("p4", productHeader);
        assertEquals(items, received.getItem_list());
        // The third checkUpdate argument, 6, arrives as system_condition.version_code.
        assertEquals(Integer.valueOf(6), received.getSystem_condition().getVersion_code());
    }

    @Test
    public void failuresGiveTheStatusOrMinusOne() throws Exception {
        // A non-200 status is returned as the code. Once the server is stopped the request cannot
        // connect, and the code is -1.
        assertEquals(503, requester.checkUpdate(base + "/busy", items, 1).getCode());
        server.stop(0);
        assertEquals(-1, requester.checkUpdate(base + "/check", items, 1).getCode());
    }
}
