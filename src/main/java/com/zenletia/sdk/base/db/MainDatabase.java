/*
 * Lazily created process-wide helper for the main database file at version 1, built once through
 * double-checked locking on a volatile field; open must still be called before use.
 */
package com.zenletia.sdk.base.db;

public class MainDatabase extends DatabaseHelper {

    public static volatile MainDatabase sInstance;

    public MainDatabase(String dbName, int version) {
        super(dbName, version);
    }

    public static MainDatabase getInstance() {
        if (sInstance == null) {
            synchronized (MainDatabase.class) {
                if (sInstance == null) {
                    sInstance = new MainDatabase("com_zenletia_main.db", 1);
                }
            }
        }
        return sInstance;
    }
}
