/*
 * Defines the callable that backs each proxied service method. Its factory checks the method's
 * generic return type, parses its RequestParams and wraps both in an AdapterServiceMethod.
 */
package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.bean.RequestParams
import com.heytap.nearx.cloudconfig.util.ApiUtils
import java.io.IOException
import java.lang.reflect.Method

abstract class ServiceMethod<T> {

    @Throws(IOException::class)
    abstract operator fun invoke(configId: String?, args: Array<Any>): T?

    companion object ServiceMethodFactory {


        fun <T> create(cloudConfigCtrl: Retrofit, method: Method): ServiceMethod<T> {

            val returnType = method.genericReturnType
            // Checked early because AdapterServiceMethod picks its adapter from this exact type,
            // so the type must be fully concrete.
            if (ApiUtils.hasUnresolvableType(returnType)) {
                throw IllegalArgumentException(
                        "Method $method return type must not include a type variable or wildcard: $returnType")
            }
            if (returnType === Void.TYPE) {
                throw IllegalArgumentException(method.toString() + " : Service methods cannot return void.")
            }

            val params = RequestParams.parse(cloudConfigCtrl, method)
            // ResultT is fixed to Any here, and the unchecked cast only restates the return type.
            return AdapterServiceMethod.create<Any, T>(cloudConfigCtrl, method, params) as ServiceMethod<T>
        }

    }
}
