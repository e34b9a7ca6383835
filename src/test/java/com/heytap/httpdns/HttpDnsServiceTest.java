package com.heytap.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.util.Base64;

import com.heytap.cloudinit.HeyInitializer;
import com.heytap.common.api.IHttpDns;
import com.heytap.common.model.DnsType;
import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.env.HttpDnsConfig;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.taphttp.core.HeyCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.httpdns.IpInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDnsServiceTest {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private HeyCenter center;
    private HttpDnsService service;
    private HttpDnsDao dao;

    private HttpDnsService start(boolean enableHttpDns) throws Exception {
        Field instance = HttpDnsDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HeyConfig config = new HeyConfig(RuntimeEnvironment.getApplication());
        config.setAppId("app1");
        config.setThreadPool(executor);
        config.setHttpDnsConfig(new HttpDnsConfig(true, "CN", List.of("api.example"), enableHttpDns, false, "app1", "3.1"));
        center = HeyInitializer.INSTANCE.initialize(new OkHttpClient.Builder(), config);
        executor.submit(() -> { }).get();
        dao = HttpDnsDao.Companion.obtain(RuntimeEnvironment.getApplication(), null, "", "");
        return (HttpDnsService) center.getComponent(IHttpDns.class);
    }

    @Before
    public void setUp() throws Exception {
        service = start(true);
    }

    @Test
    public void dnsTypeIsHttpOnlyForWhiteListedHostsWhileHttpDnsIsOn() throws Exception {
        assertTrue(service.isWhiteListed("api.example"));
        assertEquals(1, service.getDnsType("api.example"));
        assertEquals(0, service.getDnsType("other.example"));
        assertEquals(0, start(false).getDnsType("api.example"));
    }

    @Test
    public void connectionResultsMarkTheIpInTheDatabase() throws Exception {
        AddressInfo address = new AddressInfo("api.example", DnsType.TYPE_HTTP.value(), "");
        address.getIpList().add(new IpInfo("api.example", 1, 60, "", "10.0.0.7", 443, 0, "", 0, 0, "", 0));
        dao.updateAddressInfo(address);

        service.reportConnResult("api.example", 443, "10.0.0.7", false, "timeout");
        IpInfo failed = dao.queryIpInfoList("api.example", DnsType.TYPE_HTTP, "").get(0);
        assertEquals(1, failed.getFailCount());
        assertEquals("timeout", failed.getFailMsg());

        service.reportConnResult("api.example", 443, "10.0.0.7", true, "");
        assertEquals(0, dao.queryIpInfoList("api.example", DnsType.TYPE_HTTP, "").get(0).getFailCount());

        service.reportConnResult("other.example", 443, "10.0.0.7", false, "timeout");
        executor.submit(() -> { }).get();
        assertEquals(0, dao.queryIpInfoList("api.example", DnsType.TYPE_HTTP, "").get(0).getFailCount());
    }

    @Test
    public void requestHeadersCarryTheUnitSetAndRouteData() throws Exception {
        String url = "https://api.example/v1";
        Map<String, String> headers = center.requestHeaders(url);
        assertEquals("", headers.get("TAP-SET"));
        String route = new String(Base64.decode(headers.get("Route-Data"), Base64.DEFAULT), "UTF-8");
        assertEquals("1\u0001" + Build.MODEL + "\u0001app1\u0001" + Build.VERSION.RELEASE + "\u0001" + Build.DISPLAY
                + "\u0001CN\u00013.1", route);

        assertFalse(service.updateDnsCache("api.example", "unit-7", 60, "", false));
        assertEquals("unit-7", center.requestHeaders(url).get("TAP-SET"));

        RuntimeEnvironment.getApplication().getSharedPreferences("net_okhttp_v3_app1", 0).edit()
                .putBoolean("gslb_force_local_dns_api.example", true).commit();
        assertNull(center.requestHeaders(url).get("TAP-SET"));
        assertTrue(center.requestHeaders("no-host").isEmpty());
    }
}
