/*
 * A plugin for the SDK's "base" database at schema version 1, with an HTTP API cache table and a
 * LogData table. Cache rows are found by main key, extra key and asset name together.
 * queryApiCache reads the first match, saveApiCache inserts a new row, and updateApiCache rewrites
 * the version and data of an existing row by id. BaseSdkLib registers the singleton with
 * MainDatabase.
 */
package com.zenletia.internal.sdk.base;

import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.db.AbstractDbPlugin;
import com.zenletia.sdk.base.db.DatabaseHelper.DbOperation;
import com.zenletia.sdk.base.bean.HttpApiCache;
import com.zenletia.sdk.base.bean.LogData;
import com.zenletia.sdk.base.log.TableMapper;

import java.util.List;

public class BaseDatabase extends AbstractDbPlugin {

    /**
     * Created lazily by getInstance with a double check, so one instance is made per process.
     */
    public static BaseDatabase instance;
    public static BaseDatabase getInstance() {
        if (instance == null) {
            synchronized (BaseDatabase.class) {
                if (instance == null) {
                    instance = new BaseDatabase();
                }
            }
        }
        return instance;
    }

    public TableMapper<HttpApiCache> httpApiCacheTable = new TableMapper<>(HttpApiCache.class, null);
    public TableMapper<LogData> logDataTable = new TableMapper<>(LogData.class, null);


    public BaseDatabase() {
        super("base", 1);
    }

    /**
     * Runs on the db handle that onCreate or onUpgrade hands in, not on a separately opened one.
     */
    private void createTables(SQLiteDatabase db) {
        getDatabase().writeOn(db, new DbOperation<Void>() {
            @Override
            public Void run(SQLiteDatabase db) {
                httpApiCacheTable.createTable(db, true);
                logDataTable.createTable(db, true);
                return null;
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are created on upgrade only when coming from version 0; the upgrade makes no
        // other schema changes.
        if (oldVersion < 1) {
            createTables(db);
        }
    }

    public HttpApiCache queryApiCache(String mainKey, String extKey, String name) {
        // Limit 1 and offset 0, with all three columns required to match, so at most one row comes
        // back.
        List<HttpApiCache> list = httpApiCacheTable.query(openReadable(), 1, 0,
                httpApiCacheTable.bean.mainKey, mainKey,
                httpApiCacheTable.bean.extKey, extKey,
                httpApiCacheTable.bean.assetName, name);
        // No row, or a null result, yields null, which the caller takes as "not cached".
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public void saveApiCache(final HttpApiCache cache) {
        getDatabase().writeVoid(new DbOperation<Void>() {
            @Override
            public Void run(SQLiteDatabase db) {
                httpApiCacheTable.insert(db, cache);
                return null;
            }
        });
    }

    public void updateApiCache(final long id, final int version, final String data) {
        getDatabase().writeVoid(new DbOperation<Void>() {
            @Override
            public Void run(SQLiteDatabase db) {
                httpApiCacheTable.update(db, id,
                        httpApiCacheTable.bean.version, version,
                        httpApiCacheTable.bean.data, data);
                return null;
            }
        });
    }

}
