package com.heytap.nearx.cloudconfig.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.nearx.cloudconfig.Env;
import com.heytap.nearx.cloudconfig.bean.ConfigData;
import com.heytap.nearx.cloudconfig.util.Md5Kt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalConfigStoreTest {

    private Application app;
    private LocalConfigStore store;

    /**
     * Product "p1" and Env.TEST are fixed, so only the conditions string separates stores.
     */
    private LocalConfigStore store(String conditions) {
        return new LocalConfigStore(app, Env.TEST, "p1", "", conditions, null, false);
    }

    /**
     * Strategy 3 sources are directories and the others are files. Creation must succeed, so a
     * leftover from another test fails here.
     */
    private File file(LocalConfigStore store, String id, int version, int strategy) throws Exception {
        File file = new File(store.getSource(id, version, strategy, ""));
        if (strategy == 3) {
            assertTrue(file.mkdirs());
        } else {
            assertTrue(file.createNewFile());
        }
        return file;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = store("c=1");
    }

    @Test
    public void sourcesAreNamedByProductConditionsAndStrategy() {
        // Paths carry the "_test" env suffix, then "Nearx" plus the MD5 of the conditions.
        String conditionsDir = "_test" + File.separator + "Nearx" + Md5Kt.getMd5("c=1") + File.separator;
        String file = store.getSource("a", 3, 2, "");
        assertTrue(file, file.contains(conditionsDir + "files" + File.separator + "Nearx_a@3"));
        assertTrue(file.endsWith("Nearx_a@3"));
        // Strategy 1 sources are databases, named Nearx_p1_…_Nearx<md5>_a@3 inside the app's
        // database directory.
        File database = new File(store.getSource("a", 3, 1, ""));
        assertEquals(app.getDatabasePath(database.getName()), database);
        assertTrue(database.getName().startsWith("Nearx_p1_") && database.getName().endsWith("_Nearx" + Md5Kt.getMd5("c=1") + "_a@3"));
        // Strategy 0 sources go under temp, with a generated part between "Nearx_a@3_" and the
        // "_zip" suffix.
        String temp = store.getSource("a", 3, 0, "zip");
        assertTrue(temp.contains(conditionsDir + "temp" + File.separator + "Nearx_a@3_") && temp.endsWith("_zip"));
    }

    @Test
    public void versionsAndFlagsAreKeptPerConditions() {
        store.setProductVersion(5);
        store.putConfigVersion("a", 3);
        store.setConfigFlag("a", 2);

        // A new store with the same conditions reads the saved values back, while "c=2" starts
        // from 0.
        LocalConfigStore same = store("c=1");
        assertEquals(5, same.getProductVersion());
        assertEquals(3, same.getConfigVersion("a", 0));
        assertTrue(same.hasConfigFlag("a", 2));
        assertFalse(same.hasConfigFlag("a", 1));
        assertEquals(0, store("c=2").getProductVersion());
    }

    @Test
    public void listingKeepsTheNewestSourceOfEachConfig() throws Exception {
        File old = file(store, "a", 1, 2);
        file(store, "a", 3, 2);
        file(store, "b", 2, 3);
        // The strategy 1 source has to be a database, so it is created through
        // openOrCreateDatabase.
        app.openOrCreateDatabase(new File(store.getSource("d", 4, 1, "")).getName(), 0, null).close();

        Set<String> found = new HashSet<>();
        for (ConfigData data : store.listLocalConfigs()) {
            found.add(data.getConfigId() + "@" + data.getConfigVersion() + "/" + data.getConfigType());
        }
        assertEquals(Set.of("a@3/2", "b@2/3", "d@4/1"), found);
        // Listing deletes the older version 1 file of "a" and keeps version 3.
        assertFalse(old.exists());

        store.putConfigVersion("a", 3);
        // Removing a source also drops the stored version, so the default -1 comes back. d is
        // passed an empty File yet no longer lists, leaving only b.
        store.removeConfigSource("a", 2, new File(store.getSource("a", 3, 2, "")));
        store.removeConfigSource("d", 1, new File(""));
        assertEquals(1, store.listLocalConfigs().size());
        assertEquals(-1, store.getConfigVersion("a", -1));
    }

    @Test
    public void otherConditionsOfTheProductAreDeleted() throws Exception {
        LocalConfigStore other = store("c=2");
        File otherFile = file(other, "a", 1, 2);
        other.setProductVersion(4);
        file(store, "a", 1, 2);

        // Deletes the other conditions' files together with their conditions directory, two levels
        // up, and resets their product version. The store's own file stays.
        store.deleteOtherConditions();

        assertFalse(otherFile.exists());
        assertFalse(otherFile.getParentFile().getParentFile().exists());
        assertEquals(0, other.getProductVersion());
        assertEquals(1, store.listLocalConfigs().size());
    }
}
