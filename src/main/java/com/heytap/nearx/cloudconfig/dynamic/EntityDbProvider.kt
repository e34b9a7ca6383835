/*
 * Answers read-only queries against the database file named by a ConfigTrace path and returns the
 * rows as CoreEntity objects. Each query counts itself in and opens the database only if the file
 * already exists. It then runs a selection built from equality or LIKE parameters and counts
 * itself out; the last query out closes the handle. onConfigChanged repoints the name and updates
 * the trace's state and path, and ensureDatabase re-reads the name from that path before each
 * open.
 */
package com.heytap.nearx.cloudconfig.dynamic

import android.content.Context
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.TraceUtils
import com.heytap.nearx.cloudconfig.observable.TaskRunner
import com.heytap.nearx.cloudconfig.util.ConfigLogger
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal class EntityDbProvider(
    private val context: Context,
    private val configTrace: ConfigTrace
) : EntityProvider<CoreEntity> {
    @Volatile
    private var database: TapDatabase? = null
    private val tag = "EntityDBProvider"
    private var dbName: String = toFileName(configTrace.path)
    /**
     * Counts the queries currently using database. It only changes inside synchronized(this),
     * together with opening or closing.
     */
    private val activeCount = AtomicInteger(0)

    override fun query(queryParams: QueryParams): List<CoreEntity> {
        // A disabled trace returns an empty list without touching the count or the database.
        if (!TraceUtils.isEnabled(configTrace.enabled)) {
            return emptyList()
        }
        var results: List<CoreEntity> = emptyList()
        try {
            // Counting in and opening share the lock with counting out and closing, so a handle
            // that this query counted itself onto is not closed under it.
            synchronized(this) {
                activeCount.incrementAndGet()
                ensureDatabase()
            }
            // The query runs outside the lock. The count taken above keeps another query's finally
            // block from closing the handle meanwhile.
            database?.queryContent<CoreEntity>(buildQueryParam(queryParams), CoreEntity::class.java)?.let {
                if (it.isNotEmpty()) {
                    // Rows are copied column by column into new CoreEntity objects, with 0 as the
                    // first constructor argument. results is assigned only after the whole map
                    // succeeds, so an exception returns an empty list.
                    results = it.map { item ->
                        CoreEntity(
                            0,
                            data1 = item.getAsString("data1"),
                            data2 = item.getAsString("data2"),
                            data3 = item.getAsString("data3"),
                            data4 = item.getAsString("data4"),
                            data5 = item.getAsString("data5"),
                            data6 = item.getAsString("data6"),
                            data7 = item.getAsString("data7"),
                            data8 = item.getAsString("data8"),
                            data9 = item.getAsString("data9"),
                            data10 = item.getAsString("data10"),
                            data11 = item.getAsString("data11"),
                            data12 = item.getAsString("data12"),
                            data13 = item.getAsString("data13"),
                            data14 = item.getAsString("data14"),
                            data15 = item.getAsString("data15"),
                            data16 = item.getAsString("data16"),
                            data17 = item.getAsString("data17"),
                            data18 = item.getAsString("data18"),
                            data19 = item.getAsString("data19"),
                            data20 = item.getAsString("data20")
                        )
                    }
                }
            }
        } catch (e: Exception) {
            ConfigLogger.logWarn(tag, "queryEntities error ,message : ${e.message}")
        } finally {
            synchronized(this) {
                activeCount.decrementAndGet()
                // At zero the handle is closed and nulled, so the next query reopens it under the
                // current dbName.
                if (activeCount.get() <= 0) {
                    closeDatabase()
                }
            }
        }

        return results
    }

    private fun buildQueryParam(queryParams: QueryParams): QueryParam {

        // Equality parameters take precedence; when they are present, likeParams are ignored. With
        // neither, a QueryParam built with no arguments is returned.
        queryParams.equalParams?.takeIf {
            it.isNotEmpty()
        }?.let {
            //生成查询字符串
            return buildWhereClause("=", it)
        }

        queryParams.likeParams?.takeIf {
            it.isNotEmpty()
        }?.let {
            //生成模糊查询字符串
            return buildWhereClause("LIKE", it)
        }?:run {
            return QueryParam()
        }
    }

    private fun buildWhereClause(connect: String, params: Map<String, String>): QueryParam {
        // Keys go into the selection text and values are bound as arguments, both in the map's
        // iteration order. For example, keys data1 and data3 with "=" give "data1 = ? and data3 =
        // ?".
        val entryStr = params.keys.joinToString(" $connect ? and ", "", " $connect ?")
        return if (connect == "LIKE") {
            QueryParam(
                selection = entryStr,
                selectionArgs = params.values.map { "%$it%" }.toTypedArray()
            )
        } else {
            QueryParam(
                selection = entryStr,
                selectionArgs = params.values.toTypedArray()
            )
        }
    }

    private fun openDatabase() {
        // Double-checked against the volatile field so that only one TapDatabase is created.
        if (database == null) {
            synchronized(this) {
                if (database == null) {
                    database = TapDatabase(
                        context, DbConfig(
                            dbName,
                            1,
                            CoreEntity::class.java
                        )
                    )
                }
            }
        }
    }

    private fun closeDatabase() {
        database?.close()
        database = null
    }

    private fun ensureDatabase() {
        // dbName is re-derived from configTrace.path. If that file is missing, the method returns
        // without opening, database stays null and the query yields an empty list.
        if (database == null && TraceUtils.isEnabled(configTrace.enabled)) {
            dbName = toFileName(configTrace.path)
            if (dbName.isNotEmpty()) {
                context.getDatabasePath(dbName)?.let {
                    if (!it.exists()) return
                }
                openDatabase()
            }
        }
    }

    override fun onConfigChanged(configId: String, state: Int, path: String) {
        val fileName = toFileName(path)

        // dbName switches only to a different file that already exists. An open handle keeps its
        // old file until the count reaches zero and it is closed.
        if (fileName.isNotEmpty() && fileName != dbName && context.getDatabasePath(fileName)?.exists() == true) {
            dbName = fileName
        } else if (state == -1) {
            TaskRunner.execute {
                configTrace.stateManager.onConfigChanged(
                    configId,
                    1,
                    File(path)
                )
            }
        }

        // ensureDatabase reads this path, so the path given here decides the name used at the next
        // open.
        if (configTrace.state != state || configTrace.path != path) {
            configTrace.state = state
            configTrace.path = path
        }
    }

    private fun toFileName(path: String): String {
        // Keeps only the last path segment; for example "/a/b/cfg.db" gives "cfg.db". An empty
        // path gives an empty name, which ensureDatabase never opens.
        return if (path.isEmpty()) "" else File(path).name
    }
}
