// Stand-in for the HeyTap database library (com.heytap.baselib.database): a small ORM over SQLite.
// Each entity class is a table of its simple name; its String, number and boolean fields are the columns.
package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.baselib.database.param.QueryParam
import java.lang.reflect.Field
import java.lang.reflect.Modifier

class DbConfig(val dbName: String, val dbVersion: Int, vararg val entityClasses: Class<*>)

interface IDbTransactionCallback {
    fun onTransaction(db: ITapDatabase): Boolean
}

interface ITapDatabase {
    enum class InsertType { TYPE_INSERT_REPLACE_ON_CONFLICT }

    fun insert(entities: List<Any>, type: InsertType): List<Long>?

    fun delete(where: String, clazz: Class<*>): Int

    fun update(values: ContentValues, where: String, clazz: Class<*>): Int
}

class TapDatabase(context: Context, private val config: DbConfig) : ITapDatabase {

    private val helper = object : SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
        override fun onCreate(db: SQLiteDatabase) {
            config.entityClasses.distinct().forEach { clazz ->
                val columns = columns(clazz).joinToString(", ") { "${it.name} ${sqlType(it.type)}" }
                db.execSQL("CREATE TABLE IF NOT EXISTS ${clazz.simpleName} (_id INTEGER PRIMARY KEY AUTOINCREMENT, $columns)")
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    private val db: SQLiteDatabase get() = helper.writableDatabase

    fun <T> query(param: QueryParam, clazz: Class<T>): List<T>? = queryContent(param, clazz)?.map { values ->
        clazz.getDeclaredConstructor().let { it.isAccessible = true; it.newInstance() }.also { entity ->
            columns(clazz).forEach { field ->
                read(values, field)?.let { field.set(entity, it) }
            }
        }
    }

    fun <T> queryContent(param: QueryParam, clazz: Class<T>): List<ContentValues>? =
        db.query(clazz.simpleName, null, param.selection, param.selectionArgs, null, null, null).use { cursor ->
            val rows = ArrayList<ContentValues>()
            while (cursor.moveToNext()) {
                rows.add(ContentValues().apply {
                    for (i in 0 until cursor.columnCount) {
                        when (cursor.getType(i)) {
                            Cursor.FIELD_TYPE_INTEGER -> put(cursor.getColumnName(i), cursor.getLong(i))
                            Cursor.FIELD_TYPE_FLOAT -> put(cursor.getColumnName(i), cursor.getDouble(i))
                            Cursor.FIELD_TYPE_NULL -> putNull(cursor.getColumnName(i))
                            else -> put(cursor.getColumnName(i), cursor.getString(i))
                        }
                    }
                })
            }
            rows
        }

    override fun insert(entities: List<Any>, type: ITapDatabase.InsertType): List<Long>? = entities.map { entity ->
        val values = ContentValues()
        columns(entity.javaClass).forEach { field ->
            when (val value = field.get(entity)) {
                null -> values.putNull(field.name)
                is Boolean -> values.put(field.name, value)
                is Double, is Float -> values.put(field.name, (value as Number).toDouble())
                is Number -> values.put(field.name, value.toLong())
                else -> values.put(field.name, value.toString())
            }
        }
        db.insertWithOnConflict(entity.javaClass.simpleName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun delete(where: String, clazz: Class<*>): Int = db.delete(clazz.simpleName, where.ifEmpty { null }, null)

    override fun update(values: ContentValues, where: String, clazz: Class<*>): Int =
        db.update(clazz.simpleName, values, where.ifEmpty { null }, null)

    fun doTransaction(callback: IDbTransactionCallback) {
        val database = db
        database.beginTransaction()
        try {
            if (callback.onTransaction(this)) database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun close() = helper.close()

    private companion object {
        val COLUMN_TYPES = setOf(
            String::class.java, Int::class.javaPrimitiveType, Int::class.javaObjectType, Long::class.javaPrimitiveType,
            Long::class.javaObjectType, Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType,
            Double::class.javaPrimitiveType, Double::class.javaObjectType, Float::class.javaPrimitiveType, Float::class.javaObjectType
        )

        fun columns(clazz: Class<*>): List<Field> = clazz.declaredFields.filter {
            !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && it.type in COLUMN_TYPES
        }.onEach { it.isAccessible = true }

        fun sqlType(type: Class<*>) = when (type) {
            String::class.java -> "TEXT"
            Double::class.javaPrimitiveType, Double::class.javaObjectType, Float::class.javaPrimitiveType, Float::class.javaObjectType -> "REAL"
            else -> "INTEGER"
        }

        fun read(values: ContentValues, field: Field): Any? = when (field.type) {
            String::class.java -> values.getAsString(field.name)
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> values.getAsInteger(field.name)
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> values.getAsLong(field.name)
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> values.getAsLong(field.name)?.let { it != 0L }
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> values.getAsDouble(field.name)
            else -> values.getAsFloat(field.name)
        }
    }
}
