package com.zenletia.sdk.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.bean.PluginInfo;
import com.zenletia.sdk.base.log.TableMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    @Test
    public void aWriteThatCannotOpenTheFileReleasesTheLock() {
        // The directory does not exist, so opening the file fails inside writeVoid.
        DatabaseHelper helper = new DatabaseHelper("/no/such/dir/x.db", 1);
        helper.open(RuntimeEnvironment.getApplication());
        try {
            helper.writeVoid(db -> null);
            fail();
        } catch (RuntimeException expected) {
        }
        // The lock must be released even when the write throws. A held lock would block every
        // later write.
        assertFalse(helper.lock.isLocked());
    }

    @Test
    public void aPluginThatFailsToCreateLeavesNoOpenTransaction() {
        DatabaseHelper helper = new DatabaseHelper("plugins.db", 1);
        helper.open(RuntimeEnvironment.getApplication());
        try {
            // The exception from onCreate reaches the caller as the same IllegalStateException.
            helper.registerPlugin(new AbstractDbPlugin("bad", 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    throw new IllegalStateException("no room");
                }
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        // No transaction may stay open on the connection after the failed create.
        assertFalse(helper.getOpenHelper().getWritableDatabase().inTransaction());
        helper.close();
    }

    @Test
    public void anEmptyListOfValuesMatchesNoRow() {
        TableMapper<PluginInfo> table = new TableMapper<>(PluginInfo.class, null);
        // A null path gives an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        table.createTable(db, true);
        PluginInfo info = new PluginInfo();
        info.name = "base";
        table.insert(db, info);
        // An empty id array deletes nothing, not every row.
        table.delete(db, table.bean.id, new long[0]);
        // An empty list of values returns null from query. The unfiltered query still finds the
        // single row.
        assertNull(table.query(db, 0, 0, table.bean.name, new String[0]));
        assertEquals(1, table.query(db, 0, 0).size());
    }
}
