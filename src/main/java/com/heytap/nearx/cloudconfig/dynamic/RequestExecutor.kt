package com.heytap.nearx.cloudconfig.dynamic

import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryParams

/**
 * Runs a query against the SQLite source of one config and converts its rows into entities.
 */
internal class RequestExecutor private constructor(
    private val ctrl: Retrofit,
    private val configCode: String
) {

    companion object {
        fun create(ctrl: Retrofit, configCode: String, isObservable: Boolean) = RequestExecutor(ctrl, configCode)
    }

    fun <R> execute(queryParams: QueryParams, converter: ResultConverter): R {
        // Index 2 of types is taken as the entity class, so types must hold at least three
        // entries.
        val entityType = queryParams.types[2]
        val entityConverter = EntityConverter<Any>(entityType, arrayOf(), ctrl)
        // Field names of the entity are turned into the dataN columns of the config table.
        queryParams.equalParams = entityConverter.convertQuery(queryParams.queryMap())
        val provider = EntityDbProvider(ctrl.context(), ctrl.dataSource.stateManager.getOrCreateTrace(configCode))
        // Rows the converter maps to null are dropped, so the list can be shorter than the query
        // result.
        val rows = provider.query(queryParams).mapNotNull { entityConverter.convert(it as CoreEntity) }
        return converter.convert(queryParams, rows)
    }
}
