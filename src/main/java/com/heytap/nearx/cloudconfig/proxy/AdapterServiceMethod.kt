/*
 * Binds one reflected service method to the EntityAdapter chosen for its generic return type and
 * annotations, plus its parsed RequestParams. The factory resolves the adapter once, and each
 * later invoke passes the config id, those fixed params and the call's arguments to that adapter.
 */
package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.bean.RequestParams
import com.heytap.nearx.cloudconfig.util.ApiUtils
import java.lang.reflect.Method

class AdapterServiceMethod<ResultT, ReturnT> private constructor(private val callAdapter: EntityAdapter<ResultT, ReturnT>, private val params: RequestParams) : ServiceMethod<ReturnT>() {

    /**
     * The same params object serves every call of this method; only configId and args change from
     * call to call.
     */
    override operator fun invoke(configId: String?, args: Array<Any>): ReturnT? {
        return callAdapter.adapt(configId,params, args)
    }

    companion object AdapterServiceMethodFactory {

        private fun <ResultT, ReturnT> loadCallAdapter(cloudConfigCtrl: Retrofit, method: Method): EntityAdapter<ResultT, ReturnT> {
            try {
                // A RuntimeException from the lookup is rethrown through ApiUtils.methodError, so
                // the message names both the failing method and its return type.
                return cloudConfigCtrl.entityAdapter(method.genericReturnType, method.annotations)
                        as EntityAdapter<ResultT, ReturnT>
            } catch (e: RuntimeException) {
                throw ApiUtils.methodError(method, e, "Unable to just call adapter for %s", method.genericReturnType)
            }

        }

        fun <ResultT, ReturnT> create(cloudConfigCtrl: Retrofit, method: Method, params: RequestParams): AdapterServiceMethod<ResultT, ReturnT> {
            val callAdapter = loadCallAdapter<ResultT, ReturnT>(cloudConfigCtrl, method)
            return AdapterServiceMethod(callAdapter, params)
        }


    }
}
