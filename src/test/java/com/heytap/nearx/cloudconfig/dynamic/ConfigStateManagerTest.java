package com.heytap.nearx.cloudconfig.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.common.Logger;
import com.heytap.nearx.cloudconfig.Env;
import com.heytap.nearx.cloudconfig.bean.ConfigItem;
import com.heytap.nearx.cloudconfig.bean.ConfigTrace;
import com.heytap.nearx.cloudconfig.datasource.LocalConfigDataSource;
import com.heytap.nearx.cloudconfig.datasource.LocalConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigStateManagerTest {

    @Test
    public void eachConfigIsTracedThroughItsStatesAndFannedOut() {
        // Product p2 on RELEASE. The state manager and the store come from the same data source,
        // so persisted versions are visible through both.
        LocalConfigDataSource source = new LocalConfigDataSource(RuntimeEnvironment.getApplication(), Env.RELEASE, "p2", new Logger());
        ConfigStateManager manager = source.getStateManager();
        LocalConfigStore store = source.getDirConfig();
        List<String> calls = new ArrayList<>();
        EmptyConfigStateListener listener = new EmptyConfigStateListener() {
            @Override
            public void onConfigUpdated(int configType, String configId, int version, String path) {
                calls.add("updated " + configId + "@" + version);
            }

            @Override
            public void onConfigVersionChecking(String configId) {
                calls.add("checking " + configId);
            }
        };
        manager.addStateListener(listener);
        // Registered twice, yet each callback appears once in calls, so a duplicate listener is
        // not added again.
        manager.addStateListener(listener);

        manager.onConfigVersionChecking("a");
        ConfigTrace trace = manager.getOrCreateTrace("a");
        // The status moves 10, 20, 40, 101 across checking, new version, loading and updated.
        // Loading also records step 3.
        assertEquals(10, trace.getStatus());
        manager.onConfigNewVersion(1, "a", 2);
        assertEquals(20, trace.getStatus());
        manager.onConfigLoading(1, "a", 3);
        assertEquals(40, trace.getStatus());
        assertEquals(3, trace.getStep());
        manager.onConfigUpdated(1, "a", 2, "/data/a");
        assertEquals(101, trace.getStatus());
        assertEquals("/data/a", trace.getPath());
        // An update persists its version, 2, into the store.
        assertEquals(2, store.getConfigVersion("a", 0));
        manager.onConfigLoadFailed(1, "a", 4, null);
        // A load failure after a successful update gives status 200.
        assertEquals(200, trace.getStatus());

        manager.onConfigUpdated(1, "b", 0, "");
        // An update with version 0 sets status -8 and stores no version, so the default -5 comes
        // back.
        assertEquals(-8, manager.getOrCreateTrace("b").getStatus());
        assertEquals(-5, store.getConfigVersion("b", -5));

        manager.onConfigBuildAndPreload(List.of("c"));
        manager.onCacheConfigLoaded(List.of(new ConfigItem("c", 2, 5)));
        ConfigTrace cached = manager.getOrCreateTrace("c");
        assertEquals(1, cached.getStatus());
        assertTrue(cached.isPreload());
        // A cache-loaded item is marked preloaded, with the store's path for version 5, type 2.
        assertEquals(store.getSource("c", 5, 2, ""), cached.getPath());

        List<ConfigItem> hardCoded = new ArrayList<>(List.of(new ConfigItem("a", 1, 9)));
        manager.onHardCodeLoaded(hardCoded);
        // A hard-coded load changes the existing trace of "a" and overrides its version with 9.
        assertTrue(trace.isHardCode());
        assertEquals(9, trace.getVersion());

        assertEquals(List.of("c", "a", "b"), sorted(manager.getConfigIds()));
        // Only the two overridden callbacks are recorded. The update of "b" is delivered even at
        // version 0.
        assertEquals(List.of("checking a", "updated a@2", "updated b@0"), calls);
    }

    /**
     * getConfigIds keeps "c" first, but the order of the rest is not fixed, so only the tail is
     * sorted.
     */
    private static List<String> sorted(List<String> ids) {
        List<String> rest = new ArrayList<>(ids.subList(1, ids.size()));
        rest.sort(null);
        List<String> result = new ArrayList<>(ids.subList(0, 1));
        result.addAll(rest);
        return result;
    }
}
