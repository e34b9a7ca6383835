/*
 * A plugin for the SDK's "log" database at schema version 1, with one LogData table. Logs are
 * split by level into an urgent band [500, 1000) and a normal band [0, 500). Each band is read in
 * ascending level order up to a row limit, and rows are deleted by id. BaseSdkLib registers the
 * singleton with com.zenletia.sdk.base.db.LogDatabase, whose simple name this class shares.
 */
package com.zenletia.internal.sdk.base;

import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.db.AbstractDbPlugin;
import com.zenletia.sdk.base.db.DatabaseHelper.DbOperation;
import com.zenletia.sdk.base.bean.LogData;
import com.zenletia.sdk.base.log.TableMapper;

import java.util.List;

public class LogDatabase extends AbstractDbPlugin {

    public static LogDatabase instance;
    public static LogDatabase getInstance() {
        if (instance == null) {
            synchronized (LogDatabase.class) {
                if (instance == null) {
                    instance = new LogDatabase();
                }
            }
        }
        return instance;
    }

    public TableMapper<LogData> logDataTable = new TableMapper<>(LogData.class, null);

    public LogDatabase() {
        super("log", 1);
    }

    /**
     * Uses the db handle passed to onCreate or onUpgrade.
     */
    private void createTables(SQLiteDatabase db) {
        getDatabase().writeOn(db, new DbOperation<Void>() {
            @Override
            public Void run(SQLiteDatabase db) {
                logDataTable.createTable(db, true);
                return null;
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // super runs before the LogData table is created.
        super.onCreate(db);
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // The table is created on upgrade only when coming from version 0.
        if (oldVersion < 1) {
            createTables(db);
        }
    }

    public long insertLog(final LogData log) {
        return getDatabase().write(new DbOperation<Long>() {
            @Override
            public Long run(SQLiteDatabase db) {
                // Returns whatever TableMapper.insert gives back for the new row.
                return logDataTable.insert(db, log);
            }
        });
    }

    public List<LogData> queryUrgentLogs(final int limit) {
        return getDatabase().read(new DbOperation<List<LogData>>() {
            @Override
            public List<LogData> run(SQLiteDatabase db) {
                // Lowest levels come first. A level of 700 falls here; 300 falls in
                // queryNormalLogs; 1000 or -1 is read by neither query.
                TableMapper.OrderBy order = new TableMapper.OrderBy()
                        .by(logDataTable.bean.level).ascending();
                return logDataTable.queryOrdered(db,
                        order,
                        limit,
                        0,
                        logDataTable.bean.level, logDataTable.condition(">=", 500),
                        logDataTable.bean.level, logDataTable.condition("<", 1000));
            }
        });
    }

    public List<LogData> queryNormalLogs(final int limit) {
        return getDatabase().read(new DbOperation<List<LogData>>() {
            @Override
            public List<LogData> run(SQLiteDatabase db) {
                TableMapper.OrderBy order = new TableMapper.OrderBy()
                        .by(logDataTable.bean.level).ascending();
                return logDataTable.queryOrdered(db,
                        order,
                        limit,
                        0,
                        logDataTable.bean.level, logDataTable.condition(">=", 0),
                        logDataTable.bean.level, logDataTable.condition("<", 500));
            }
        });
    }

    public void deleteLogs(final long[] ids) {
        getDatabase().writeVoid(new DbOperation<Void>() {
            @Override
            public Void run(SQLiteDatabase db) {
                // Deletes every row whose id is in ids.
                logDataTable.delete(db, logDataTable.bean.id, ids);
                return null;
            }
        });
    }

}
