/*
 * Wraps one SQLite file. open builds a SQLiteOpenHelper whose first-time creation makes the plugin
 * registry table. read, write and writeOn run caller operations under one shared reentrant lock,
 * and any failure is logged and returned as null. registerPlugin compares each plugin's version
 * with its registry row and runs the matching create, upgrade or downgrade step together with the
 * row change in one transaction. open must run before any other call.
 */
package com.zenletia.sdk.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenletia.sdk.base.bean.PluginInfo;
import com.zenletia.sdk.base.log.LogManager;
import com.zenletia.sdk.base.log.Logger;
import com.zenletia.sdk.base.log.TableMapper;

import java.io.Closeable;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseHelper implements Closeable {

    public Logger logger;

    public String dbName;
    public int version;

    public SQLiteOpenHelper openHelper;

    // 插件表映射（内部使用）
    public TableMapper<PluginInfo> pluginTable;

    public DatabaseHelper(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
        // 插件表映射对象
        pluginTable = new TableMapper<PluginInfo>(PluginInfo.class, null);
        lock = new ReentrantLock();
        logger = new Logger("DB|" + dbName);
    }

    public SQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    // 初始化SQLiteOpenHelper
    public void open(Context context) {
        // Repeated calls keep the existing helper, so the context from the first call after
        // construction or close is the one used.
        if (openHelper == null) {
            // Its onCreate runs once, when the file has no schema yet. Plugin tables are made
            // later by registerPlugin, not here.
            openHelper = new SQLiteOpenHelper(context, dbName, null, version) {
                // 第一次访问数据库时，创建表
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // 创建插件表
                    pluginTable.createTable(db, true);
                }

                // 数据库升级
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                }
            };
        }
    }

    // 读写操作共用的锁
    public ReentrantLock lock;

    /**
     * Unit of work handed to read and write: it receives the open database, and its return value
     * becomes the caller's result.
     */
    public interface DbOperation<T> {
        T run(SQLiteDatabase database);
    }

    // 在事务中写
    public <T> T write(DbOperation<T> operation) {
        // Reentrant, so an operation may call read or write again on the same thread without
        // blocking itself.
        lock.lock();

        // Opening runs before the main try block; if it fails, the lock is released and the
        // failure goes on to the caller.
        SQLiteDatabase db;
        try {
            db = openHelper.getWritableDatabase();
            db.beginTransaction();
        } catch (RuntimeException e) {
            lock.unlock();
            throw e;
        }
        T result = null;

        // If run throws, setTransactionSuccessful is skipped, endTransaction rolls every change
        // back, and null is returned.
        try {
            result = operation.run(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.errorWithCause("write failed", e);
            LogManager.getInstance().logAsyncWithThrowable(550, 500, "sdk_exception", String.format("%s: write failed", logger.getTag()), e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }

        return result;
    }

    // 在给定的数据库上写
    public <T> T writeOn(SQLiteDatabase db, DbOperation<T> operation) {
        // The caller supplies the database, and opening is skipped. The lock is still taken, and a
        // failing operation is rolled back and yields null, as in write.
        lock.lock();

        db.beginTransaction();
        T result = null;

        try {
            result = operation.run(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.errorWithCause("write failed", e);
            LogManager.getInstance().logAsyncWithThrowable(550, 500, "sdk_exception", String.format("%s: write failed", logger.getTag()), e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }

        return result;
    }

    // 读操作
    public <T> T read(DbOperation<T> operation) {
        lock.lock();
        T result = null;

        try {
            // getReadableDatabase may itself throw; that is caught below like a failure of the
            // operation.
            result = operation.run(openHelper.getReadableDatabase());
        } catch (Exception e) {
            logger.errorWithCause("read failed", e);
            LogManager.getInstance().logAsyncWithThrowable(550, 500, "sdk_exception", String.format("%s: read failed", logger.getTag()), e);
            result = null;
        } finally {
            lock.unlock();
        }

        return result;
    }

    // 不需要拿返回值
    public void writeVoid(DbOperation<Void> operation) {
        write(operation);
    }

    /**
     * 注册插件。
     * 会调用插件的 {@link DbPlugin#onCreate}、{@link DbPlugin#onUpgrade} 或
     * {@link DbPlugin#onDowngrade} 完成表创建、升级或降级。
     *
     * @param plugin 要注册的插件。
     */
    public void registerPlugin(DbPlugin plugin) {
        plugin.attach(this);

        // Runs outside the shared lock and needs open to have been called first.
        SQLiteDatabase database = openHelper.getWritableDatabase();

        List<PluginInfo> recordList = pluginTable.query(database, 1, 0, pluginTable.bean.name, plugin.getName());
        if (recordList != null && recordList.size() > 0) {
            PluginInfo record = recordList.get(0);

            // Example: stored version 2 and plugin version 3 calls onUpgrade(db, 2, 3) and then
            // sets the row to 3 with a new modTime. If either step throws, the transaction rolls
            // back and the exception reaches the caller. Equal versions skip both branches.
            if (plugin.getVersion() > record.version) {
                database.beginTransaction();
                try {
                    plugin.onUpgrade(database, record.version, plugin.getVersion());
                    // UPDATE xxx SET version=8, modifyTime=778 WHERE id=77889
                    pluginTable.update(database, record.id, pluginTable.bean.version, plugin.getVersion(), pluginTable.bean.modTime, System.currentTimeMillis());
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } else if (plugin.getVersion() < record.version) {
                database.beginTransaction();
                try {
                    plugin.onDowngrade(database, record.version, plugin.getVersion());
                    // UPDATE xxx SET version=8, modifyTime=778 WHERE id=77889
                    pluginTable.update(database, record.id, pluginTable.bean.version, plugin.getVersion(), pluginTable.bean.modTime, System.currentTimeMillis());
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } else {
            database.beginTransaction();
            try {
                // First registration: the plugin creates its tables, and a new registry row
                // records its name and version with equal creation and modification times, in one
                // transaction.
                plugin.onCreate(database);
                PluginInfo pluginInfo = new PluginInfo();
                pluginInfo.version = plugin.getVersion();
                pluginInfo.name = plugin.getName();
                pluginInfo.modTime = pluginInfo.creTime = System.currentTimeMillis();
                pluginTable.insert(database, pluginInfo);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }

        // Reached only when no step above threw.
        plugin.detach(this);
    }

    public static TableMapper<PluginInfo> getPluginTable(DatabaseHelper db) {
        return db.pluginTable;
    }

    // 关闭连接
    @Override
    public void close() {
        if (openHelper != null) {
            openHelper.close();
            // A later open then builds a fresh helper; read and write need that open first.
            openHelper = null;
        }
    }
}
