/*
 * Lazily created process-wide helper for the log database file at version 1. The volatile field
 * with double-checked locking makes concurrent first calls share one instance, and callers still
 * need open before use.
 */
package com.zenletia.sdk.base.db;

// <标识符_内部名.db> 数据库
public class LogDatabase extends DatabaseHelper {

    public static volatile LogDatabase sInstance;

    public LogDatabase(String dbName, int version) {
        super(dbName, version);
    }

    public static LogDatabase getInstance() {
        if (sInstance == null) {
            synchronized (LogDatabase.class) {
                if (sInstance == null) {
                    sInstance = new LogDatabase("com_zenletia_log.db", 1);
                }
            }
        }
        return sInstance;
    }
}
