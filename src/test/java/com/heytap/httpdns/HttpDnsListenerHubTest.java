package com.heytap.httpdns;

import static org.junit.Assert.assertEquals;

import com.heytap.cloudinit.DnsConnectionEvictor;
import com.heytap.nearx.okhttp3.ConnectionPool;
import com.heytap.nearx.okhttp3.OkHttpClient;

import org.junit.Test;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

public class HttpDnsListenerHubTest {

    @Test
    public void dnsUpdatesEvictTheHostsConnections() {
        List<String> evicted = new ArrayList<>();
        // Records each host the pool is asked to evict, in call order.
        ConnectionPool pool = new ConnectionPool() {
            @Override
            public void evictByHost(String host) {
                evicted.add(host);
            }
        };
        OkHttpClient client = new OkHttpClient() {
            @Override
            public ConnectionPool connectionPool() {
                return pool;
            }
        };
        // Constructing the evictor is enough for hub updates to reach the pool.
        DnsConnectionEvictor evictor = new DnsConnectionEvictor(client);

        HttpDnsListenerHub.INSTANCE.onDnsUpdated("a.example", List.of("10.0.0.1"));
        HttpDnsListenerHub.INSTANCE.onHostsUpdated(List.of("b.example", "c.example"));

        // The single-host update comes first, then each host of the list in list order.
        assertEquals(List.of("a.example", "b.example", "c.example"), evicted);
        // Keeps the evictor reachable up to this point, since the test never uses it after
        // construction.
        Reference.reachabilityFence(evictor);
    }
}
