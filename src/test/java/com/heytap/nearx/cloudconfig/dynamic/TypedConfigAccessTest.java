package com.heytap.nearx.cloudconfig.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.heytap.baselib.database.DbConfig;
import com.heytap.baselib.database.ITapDatabase;
import com.heytap.baselib.database.TapDatabase;
import com.heytap.nearx.cloudconfig.AreaHost;
import com.heytap.nearx.cloudconfig.Retrofit;
import com.heytap.nearx.cloudconfig.annotation.CountryCode;
import com.heytap.nearx.cloudconfig.anotation.FieldIndex;
import com.heytap.nearx.cloudconfig.api.ParserService;
import com.heytap.nearx.cloudconfig.bean.CoreEntity;
import com.heytap.nearx.cloudconfig.observable.Observable;
import com.heytap.nearx.cloudconfig.observable.TaskRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TypedConfigAccessTest {

    /**
     * FieldIndex maps each field to the CoreEntity column of that number: 1 to data1, 4 to data4,
     * 20 to data20.
     */
    public static class Item {
        @FieldIndex(index = 1)
        public String name;
        /**
         * -1 stays when the column does not parse as a number, as with "x" in the IN row.
         */
        @FieldIndex(index = 4)
        public int count = -1;
        @FieldIndex(index = 20)
        public String note;
    }

    public interface Hosts {
        AreaHost host(@CountryCode(fieldName = "countryCode") String countryCode);

        List<Item> items();

        Observable<AreaHost> watch(@CountryCode(fieldName = "countryCode") String countryCode);
    }

    private Hosts hosts;
    private ParserService parser;
    private TapDatabase database;

    /**
     * Fills data1 to data4 only. Other columns, such as data20, are set separately.
     */
    private static CoreEntity row(String data1, String data2, String data3, String data4) {
        CoreEntity entity = new CoreEntity();
        entity.setData1(data1);
        entity.setData2(data2);
        entity.setData3(data3);
        entity.setData4(data4);
        return entity;
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Hosts maps to config "hosts" version 1. Any other service class maps to "".
        Retrofit ctrl = new Retrofit.Builder().appId("p3")
                .getMulti(service -> new Pair<>(service == Hosts.class ? "hosts" : "", 1), Hosts.class).build(app);
        // Rows are written straight into the database file the store names for "hosts", then
        // onConfigUpdated points the state manager at that path.
        String path = ctrl.getDataSource$cuberun().getDirConfig().getSource("hosts", 1, 1, "");
        database = new TapDatabase(app, new DbConfig(new File(path).getName(), 1, CoreEntity.class));
        // data1 is the country, data2 the host, data3 the source host, data4 the count read by
        // Item.
        CoreEntity cn = row("CN", "https://cn.example", "src", "7");
        cn.setData20("last");
        database.insert(List.of(cn, row("IN", "https://in.example", "", "x")),
                ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT);
        database.close();
        ctrl.getDataSource$cuberun().getStateManager().onConfigUpdated(1, "hosts", 1, path);
        hosts = ctrl.getProxyManager().createService(Hosts.class, null, 1);
        parser = ctrl.getProxyManager().createService(ParserService.class, null, 1);
    }

    @Test
    public void methodsReadTheConfigRowsIntoTheirReturnTypes() {
        // "cn" finds the "CN" row, so the country match ignores case.
        AreaHost host = hosts.host("cn");
        assertEquals("https://cn.example", host.getHost());
        assertEquals("src", host.getSourceHost());
        assertEquals(1, host.getStatus());
        // A country with no row gives null.
        assertNull(hosts.host("FR"));

        List<Item> items = hosts.items();
        assertEquals(2, items.size());
        assertEquals("CN", items.get(0).name);
        assertEquals(7, items.get(0).count);
        // "x" in data4 does not parse, so count keeps its default of -1.
        assertEquals(-1, items.get(1).count);
        assertEquals("last", items.get(0).note);
        assertEquals(new Pair<>("hosts", 1), parser.getConfigInfo(Hosts.class));
    }

    @Test
    public void aRowWithoutHostGivesNoHostWhenOffline() {
        database.insert(List.of(row("DE", "", "DE", "")), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT);
        database.close();
        // No active network simulates being offline. Together with the empty host of the DE row,
        // host() gives null.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertNull(hosts.host("DE"));
    }

    @Test
    public void configsStoredBeforeTheStartAreAnswered() {
        // A second instance with the same appId answers from the config stored in setUp, without
        // any onConfigUpdated call.
        Retrofit restarted = new Retrofit.Builder().appId("p3")
                .getMulti(service -> new Pair<>("hosts", 1), Hosts.class).build(RuntimeEnvironment.getApplication());
        Hosts stored = restarted.getProxyManager().createService(Hosts.class, null, 1);
        assertEquals("https://cn.example", stored.host("CN").getHost());
    }

    @Test
    public void observableResultsArriveOnTheSchedulerGiven() throws Exception {
        List<String> seen = new ArrayList<>();
        CountDownLatch delivered = new CountDownLatch(1);
        // subscribeOn TaskRunner delivers the result on a worker thread, not the main looper.
        hosts.watch("IN").subscribeOn(TaskRunner.getInstance()).map(AreaHost::getHost).subscribe(host -> {
            seen.add(host + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " on worker"));
            delivered.countDown();
            return Unit.INSTANCE;
        });
        // Delivery is asynchronous, so the test waits up to 5 seconds before checking what was
        // seen.
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("https://in.example on worker"), seen);
    }
}
