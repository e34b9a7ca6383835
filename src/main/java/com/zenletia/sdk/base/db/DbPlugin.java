package com.zenletia.sdk.base.db;

import android.database.sqlite.SQLiteDatabase;

public interface DbPlugin {
    // 数据库创建时
    void onCreate(SQLiteDatabase db);

    /**
     * 数据库升级时
     *
     * @param db
     * @param oldVersion 数据库版本
     * @param newVersion 插件版本
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 数据库降级时
     *
     * @param db
     * @param oldVersion 数据库版本
     * @param newVersion 插件版本
     */
    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    // 插件被数据库绑定
    void attach(DatabaseHelper database);

    // 插件版本（每个插件的版本不一样，可以独立升级）
    int getVersion();

    // 插件名（必须唯一）
    String getName();

    // 插件已经被数据库解绑
    void detach(DatabaseHelper database);
}
