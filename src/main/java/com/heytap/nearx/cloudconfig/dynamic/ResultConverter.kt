package com.heytap.nearx.cloudconfig.dynamic

import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.observable.OnSubscribe
import com.heytap.nearx.cloudconfig.util.ApiUtils
import java.lang.reflect.ParameterizedType

/**
 * Shapes the rows found for a query into the method's return type.
 */
interface ResultConverter {

    fun <ResultT, ReturnT> convert(queryParams: QueryParams, convertList: List<ResultT>?): ReturnT

    companion object {
        private val DEFAULT = object : ResultConverter {
            /**
             * A List return type gets every row, any other type the first row or null; an
             * Observable return type gets the same value, delivered on subscribe.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <ResultT, ReturnT> convert(queryParams: QueryParams, convertList: List<ResultT>?): ReturnT {
                var returnType = queryParams.types[0]
                val observable = ApiUtils.getRawType(returnType) == Observable::class.java
                if (observable) {
                    // For Observable<T> the element type T decides between a list and a single
                    // value.
                    returnType = ApiUtils.getTypeArgument(0, returnType as ParameterizedType)
                }
                val value: Any? = if (ApiUtils.getRawType(returnType) == List::class.java) {
                    // A List return type never gets null: no rows give an empty list.
                    convertList ?: emptyList<ResultT>()
                } else {
                    convertList?.firstOrNull()
                }
                if (!observable) {
                    return value as ReturnT
                }
                return Observable.create(object : OnSubscribe<Any> {
                    override fun subscribe(subscriber: (Any) -> Unit) {
                        // A null value means the subscriber is never called, e.g. no rows for a
                        // single-value return.
                        value?.let(subscriber)
                    }
                }, null) as ReturnT
            }
        }

        fun getFactory(): ResultConverter = DEFAULT
    }
}
