package com.heytap.ipswitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.cloudinit.HeyInitializer;
import com.heytap.common.CallEvent;
import com.heytap.common.event.Call;
import com.heytap.common.lookup.LookupResponse;
import com.heytap.ipswitcher.config.StrategyConfig;
import com.heytap.ipswitcher.config.StrategyConfigFactory;
import com.heytap.ipswitcher.strategy.IpFilter;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp.extension.api.IPv6Config;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.tap.ConfigComponent;
import com.heytap.nearx.taphttp.core.HeyCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.httpdns.IpInfo;

/**
 * Drives lookups through HeyCenter with a fixed DNS answer, so only the IPv6 strategy decides what
 * comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpStrategyTest {

    private InetAddress v4;
    private InetAddress v6;
    private HeyCenter center;
    private StrategyConfig strategy;
    private final List<String> events = new ArrayList<>();
    private List<InetAddress> dnsAnswer;

    /**
     * Every answer is built for h.example, whatever host was looked up.
     */
    private IpInfo answer(InetAddress address) {
        return new IpInfo("h.example", 0, 60, "", address.getHostAddress(), 443, 0, "", 0, 0, "", 0);
    }

    private List<String> ips(LookupResponse response) {
        List<String> ips = new ArrayList<>();
        for (IpInfo info : response.ipList()) {
            ips.add(info.getInetAddress().getHostAddress());
        }
        return ips;
    }

    @Before
    public void setUp() throws Exception {
        v4 = InetAddress.getByName("10.0.0.1");
        v6 = InetAddress.getByName("2001:db8::1");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        HeyConfig config = new HeyConfig(RuntimeEnvironment.getApplication());
        config.setCloudProductId("ipv6prod");
        config.setThreadPool(executor);
        config.setIPv6Config(new IPv6Config(true, "ipv6"));
        // Keeps only the first comma-separated field of IPv6 StatHandler messages, such as "event
        // strategy_unknown".
        config.setLogHook((level, tag, msg, tr) -> {
            if (tag.equals("IPv6 StatHandler")) events.add(msg.split(",")[0]);
        });
        center = HeyInitializer.INSTANCE.initialize(new OkHttpClient.Builder(), config);
        // An empty task on the single-thread executor returns only after the initialization work
        // queued before it has run.
        executor.submit(() -> { }).get();
        strategy = StrategyConfigFactory.INSTANCE.create("ipv6prod", center,
                center.getComponent(ConfigComponent.class).getCloudConfig());
        // Cleared so that only the strategies and weights a test puts in take effect.
        strategy.getStrategies().clear();
        strategy.getWeights().clear();
        // The DNS answer of this test, after the strategy interceptor.
        dnsAnswer = List.of(v4, v6);
        // dnsAnswer is read at lookup time, so a test can reassign it before calling lookup.
        center.addLookupInterceptors(chain -> {
            List<IpInfo> infos = new ArrayList<>();
            for (InetAddress address : dnsAnswer) infos.add(answer(address));
            return new LookupResponse(infos, 0, null);
        });
    }

    @Test
    public void filtersKeepOrOrderAddressFamiliesByStrategy() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        List<InetAddress> all = List.of(v6, loopback, v4);
        // "ipv4" keeps only v4 and drops the loopback. "IPv6" is matched regardless of case.
        assertEquals(List.of(v4), IpFilter.Companion.forStrategy("ipv4").filter(all));
        assertEquals(List.of(v6), IpFilter.Companion.forStrategy("IPv6").filter(all));
        // The "first" strategies move one family to the front but keep the loopback and the
        // relative order inside each family.
        assertEquals(List.of(loopback, v4, v6), IpFilter.Companion.forStrategy("ipv4first").filter(all));
        assertEquals(List.of(v6, loopback, v4), IpFilter.Companion.forStrategy("ipv6first").filter(all));
        // "default" returns the very same list instance, not a copy.
        assertSame(all, IpFilter.Companion.forStrategy("default").filter(all));
    }

    @Test
    public void lookupsFollowTheHostsStrategy() throws Exception {
        strategy.getStrategies().put("h.example", "ipv6");
        LookupResponse response = center.lookup("h.example", 443);
        assertEquals(List.of(v6.getHostAddress()), ips(response));
        // A matched strategy gives TTL 100. An unknown or missed strategy gives 120, as checked
        // below.
        assertEquals(100, response.getTtl());

        // A host with no strategy gets the DNS answer unchanged and in order.
        assertEquals(List.of(v4.getHostAddress(), v6.getHostAddress()), ips(center.lookup("other.example", 443)));

        // An empty strategy counts as unknown: both addresses stay, TTL becomes 120, and one
        // strategy_unknown event is logged.
        strategy.getStrategies().put("h.example", "");
        response = center.lookup("h.example", 443);
        assertEquals(2, response.ipList().size());
        assertEquals(120, response.getTtl());
        assertEquals(List.of("event strategy_unknown"), events);
    }

    @Test
    public void noAddressOfTheStrategysFamilyGivesAnEmptyShortLivedAnswer() throws Exception {
        // With no IPv6 address under an "ipv6" strategy, the answer is empty, with TTL 120 and a
        // strategy_missed event.
        dnsAnswer = List.of(v4);
        strategy.getStrategies().put("h.example", "ipv6");
        LookupResponse response = center.lookup("h.example", 443);
        assertTrue(response.ipList().isEmpty());
        assertEquals(120, response.getTtl());
        assertEquals(List.of("event strategy_missed"), events);
    }

    @Test
    public void weightsOrderTheAnswerUntilAnIpFails() throws Exception {
        strategy.getStrategies().put("h.example", "ipv6first");
        // Weight 50 puts v6 first. After a CONNECTION_FAILED on v6:443, the order falls back to
        // v4, v6 and event 10002 is logged.
        strategy.getWeights().put(v6.getHostAddress(), 50);
        assertEquals(v6.getHostAddress(), ips(center.lookup("h.example", 443)).get(0));

        center.dispatchEvent(CallEvent.CONNECTION_FAILED, new Call() { }, new InetSocketAddress(v6, 443));
        assertEquals(List.of(v4.getHostAddress(), v6.getHostAddress()), ips(center.lookup("h.example", 443)));
        assertEquals(List.of("event 10002"), events);
    }
}
