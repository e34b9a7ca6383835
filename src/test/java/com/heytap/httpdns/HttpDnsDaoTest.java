package com.heytap.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.common.model.DnsType;
import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.domainUnit.DomainUnitEntity;
import com.heytap.httpdns.serverHost.ServerHostInfo;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.httpdns.IpInfo;

/**
 * Runs under Robolectric so the DAO writes a real SQLite database into the test application's
 * database directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDnsDaoTest {

    private HttpDnsDao dao;

    /**
     * Only host, carrier, ip and unit vary between rows. The other constructor arguments are fixed
     * so that assertions depend on these four alone.
     */
    private static IpInfo ip(String host, String carrier, String ip, String unit) {
        return new IpInfo(host, 1, 60, carrier, ip, 443, 0, unit, 0, 0, "", 0);
    }

    @Before
    public void setUp() throws Exception {
        // HttpDnsDao caches its instance in a static field. Clearing it makes obtain build a new
        // DAO for this test instead of reusing one from an earlier test.
        Field instance = HttpDnsDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The "x" passed here becomes part of the database file name, net_okhttp_v3_x.db, which is
        // checked below.
        dao = HttpDnsDao.Companion.obtain(RuntimeEnvironment.getApplication(), null, "x", "");
    }

    @Test
    public void addressRowsAreReplacedWithTheirIps() {
        AddressInfo address = new AddressInfo("a.example", 1, "cm");
        address.getIpList().add(ip("a.example", "cm", "10.0.0.1", ""));
        address.getIpList().add(ip("a.example", "cm", "10.0.0.2", ""));
        dao.updateAddressInfo(address);
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("net_okhttp_v3_x.db").exists());

        // Writing the same host, type and carrier again replaces the whole ip list. The two
        // earlier IPs become one, not three.
        AddressInfo shorter = new AddressInfo("a.example", 1, "cm");
        shorter.getIpList().add(ip("a.example", "cm", "10.0.0.3", ""));
        dao.updateAddressInfo(shorter);

        AddressInfo read = dao.queryAddressInfo("a.example", DnsType.TYPE_HTTP, "cm");
        assertEquals(1, read.getIpList().size());
        assertEquals("10.0.0.3", read.getIpList().get(0).getIp());
        // Rows are keyed by carrier as well, so "cu" was never written and gives null.
        assertNull(dao.queryAddressInfo("a.example", DnsType.TYPE_HTTP, "cu"));
    }

    @Test
    public void ipRowsAreGroupedAndOnlyTheMatchingRowIsUpdated() {
        List<IpInfo> ips = new ArrayList<>();
        ips.add(ip("a.example", "cm", "10.0.0.1", "u1"));
        ips.add(ip("a.example", "cm", "10.0.0.2", "u2"));
        ips.add(ip("b.example", "cm", "10.0.0.3", ""));
        dao.insertOrReplaceIpInfo(ips);

        // Groups are keyed by host and carrier joined with no separator: "a.example" plus "cm"
        // gives "a.examplecm".
        Map<String, List<IpInfo>> grouped = dao.queryIpInfoByType(DnsType.TYPE_HTTP);
        assertEquals(2, grouped.get("a.examplecm").size());
        assertEquals(1, grouped.get("b.examplecm").size());

        IpInfo failed = ips.get(1);
        failed.markFailed(2, 99, "refused");
        dao.updateIpInfo(List.of(failed));
        for (IpInfo row : dao.queryIpInfoList("a.example", DnsType.TYPE_HTTP, "cm")) {
            assertEquals(row.getIp().equals("10.0.0.2") ? 2 : 0, row.getFailCount());
        }
    }

    @Test
    public void domainUnitsAreClearedByHostOrByHostAndAug() {
        dao.updateDomainUnit(new DomainUnitEntity("u1", 0, "a.example", "x"));
        dao.updateDomainUnit(new DomainUnitEntity("u2", 0, "a.example", "y"));
        dao.updateDomainUnit(new DomainUnitEntity("u3", 0, "a.example", "y"));
        // u3 replaced u2 because both share the host and "y", so three writes leave two rows.
        assertEquals(2, dao.queryDomainUnits("a.example").size());

        // Clearing with "x" removes only that entry. Clearing with "" below removes every unit of
        // the host.
        dao.clearDomainUnits("a.example", "x");
        assertEquals("u3", dao.queryDomainUnits("a.example").get(0).getDnUnitSet());
        dao.clearDomainUnits("a.example", "");
        assertTrue(dao.queryDomainUnits("a.example").isEmpty());
    }

    @Test
    public void whiteListAndServerHostsAreReplacedOrAdded() {
        // updateWhiteDomainList replaces the whole list, while addWhiteList appends to it.
        dao.updateWhiteDomainList(List.of(new DomainWhiteEntity("a.example")));
        dao.addWhiteList(List.of(new DomainWhiteEntity("b.example")));
        assertEquals(2, dao.queryWhiteDomainList().size());
        dao.updateWhiteDomainList(List.of(new DomainWhiteEntity("c.example")));
        assertEquals("c.example", dao.queryWhiteDomainList().get(0).getHost());

        dao.updateServerHostList("dns.example", "cm", List.of(new ServerHostInfo("dns.example", "10.1.1.1", "")));
        // A second update for the same host replaces the earlier list even though the carrier
        // differs. A null carrier is read back as "".
        dao.updateServerHostList("dns.example", null, List.of(new ServerHostInfo("dns.example", "10.1.1.2", "")));
        List<ServerHostInfo> hosts = dao.queryServerListByHost("dns.example");
        assertEquals(1, hosts.size());
        assertEquals("10.1.1.2", hosts.get(0).getHost());
        assertEquals("", hosts.get(0).getCarrier());
    }
}
