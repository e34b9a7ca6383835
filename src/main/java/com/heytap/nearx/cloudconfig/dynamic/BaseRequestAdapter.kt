/*
 * Turns the declared return type of a config interface method into a config query and runs it.
 * FACTORY looks at the return type, records whether it is an Observable and which entity class it
 * yields, and builds one adapter per method. On each call, adapt builds QueryParams, passes each
 * call argument through its parameter handler, and hands the query to a RequestExecutor. The
 * adapter also acts as the ResultConverter, and its convert passes result lists on to the shared
 * ResultConverter factory. getResponseType gives the element class when the entity is a List.
 */
package com.heytap.nearx.cloudconfig.dynamic

import com.heytap.nearx.cloudconfig.Retrofit as CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.RequestParams
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import com.heytap.nearx.cloudconfig.util.ApiUtils
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Keeps the resolved types for one interface method; the constructor is protected, so apart from
 * subclasses, instances come from FACTORY.
 */
open class BaseRequestAdapter<T, R> protected constructor(
    private val cloudConfigCtrl: CloudConfigCtrl,
    private val returnType: Type,
    private val entityType: Type,
    private val isObservable: Boolean
) :
    EntityAdapter<T, R>, ResultConverter {

    companion object {
        val FACTORY: EntityAdapter.Factory = object : EntityAdapter.Factory() {
            override fun get(
                returnType: Type,
                annotations: Array<Annotation>,
                cloudConfig: CloudConfigCtrl
            ): EntityAdapter<*, *>? {
                // The raw type erases generics, so Observable<List<Foo>> gives Observable and
                // List<Foo> gives List.
                val rawType: Class<*> = ApiUtils.getRawType(returnType)
                val isObservable: Boolean
                // For a plain return type the entity is the raw type itself, for example List<Foo>
                // gives List.
                return if (rawType != Observable::class.java) {
                    isObservable = false
                    BaseRequestAdapter<Any, Any>(cloudConfig, returnType, rawType, isObservable)
                } else {
                    check(returnType is ParameterizedType) {
                        ("Observable return type must be parameterized"
                                + " as Observable<Foo> or Observable<? extends Foo>")
                    }
                    // For Observable<Foo> the entity is Foo; for Observable<List<Foo>> it is List,
                    // and getResponseType later unwraps the element.
                    val entityType: Type = ApiUtils.getRawType(ApiUtils.getTypeArgument(0, returnType))
                    isObservable = true
                    BaseRequestAdapter<Any, Any>(cloudConfig, returnType, entityType, isObservable)
                }
            }
        }
    }

    /**
     * The generic result type is not checked here; the caller's ReturnT must match what the shared
     * converter produces.
     */
    override fun <ResultT, ReturnT> convert(
        queryParams: QueryParams,
        convertList: List<ResultT>?
    ): ReturnT {
        return ResultConverter.getFactory().convert(queryParams, convertList)
    }

    @Throws(IOException::class)
    override fun adapt(configCode: String?, methodParams: RequestParams, args: Array<out Any?>): R {
        // An explicitly passed config code takes precedence over the one taken from the method's
        // annotation.
        val queryConfigCode = configCode ?: methodParams.configCode()

        // The types list is built in a fixed order (return type, entity type, element type), so
        // any consumer that reads it by position depends on this order.
        val queryParams = QueryParams(
            queryConfigCode,
            types = listOf(returnType, entityType, getResponseType())
        )
        // index advances only for handler slots that are not null, so arguments are consumed in
        // order of the handlers that are present.
        var index = 0
        methodParams.parameterHandlers()?.let {
            for (i in it.indices) {
                var p: Any? = null
                val handler: ParameterHandler<Any> = it[i] ?: continue
                if (args != null) {
                    p = args[index++]
                }
                // Each handler writes its argument into queryParams; for example, a country code
                // handler adds its field and countryCode.
                handler.apply(queryParams, p)
            }
        }

        // Added after all handlers have run, as the config_code parameter.
        queryParams.addParam("config_code", queryParams.configCode())
        // isObservable selects how the executor delivers the result, and this adapter is passed so
        // the executor can use convert.
        return RequestExecutor.create(cloudConfigCtrl, configCode ?: methodParams.configCode(), isObservable)
            .execute(queryParams, this)
    }

    /**
     * Examples: Foo gives Foo, List<Foo> gives Foo, and Observable<List<Foo>> gives Foo. When the
     * entity is List, returnType must be parameterized, or the cast throws ClassCastException.
     */
    fun getResponseType(): Type {
        return if (entityType != List::class.java) {
            entityType
        } else {
            var responseType = ApiUtils.getTypeArgument(0, this.returnType as ParameterizedType)
            // Observable<List<Foo>>: unwrap one more level to reach Foo
            if (isObservable) {
                responseType = ApiUtils.getTypeArgument(0, responseType as ParameterizedType)
            }
            ApiUtils.getRawType(responseType)
        }
    }
}
