package com.heytap.nearx.cloudconfig.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal object TypeUtils {
    /**
     * Thin aliases, so callers of TypeUtils follow the same rules as ApiUtils.
     */
    fun getRawType(type: Type): Class<*> = ApiUtils.getRawType(type)

    fun getParameterUpperBound(index: Int, type: ParameterizedType): Type = ApiUtils.getTypeArgument(index, type)
}
