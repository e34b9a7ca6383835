/*
 * Base for database plugins: it stores a name and version given at construction and keeps the
 * helper passed to attach. Every lifecycle callback is left empty, so subclasses override only the
 * steps they need.
 */
package com.zenletia.sdk.base.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractDbPlugin implements DbPlugin {

    public int version;
    public String name;
    public DatabaseHelper database;

    public AbstractDbPlugin(String name, int version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void attach(DatabaseHelper database) {
        // The detach below does nothing, so this reference stays set after registration, and
        // getDatabase and openReadable keep reaching the helper. Before attach it is null.
        this.database = database;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void detach(DatabaseHelper database) {

    }

    public DatabaseHelper getDatabase() {
        return database;
    }

    public SQLiteDatabase openReadable() {
        return database.getOpenHelper().getReadableDatabase();
    }
}
