package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.bean.QueryParams

/**
 * Writes one argument of a config service method into the query.
 */
abstract class ParameterHandler<T> {
    /**
     * value is nullable: an argument passed as null reaches apply as null.
     */
    abstract fun apply(params: QueryParams, value: T?)
}
