// Stand-in for the HeyTap cloud-config core (com.heytap.nearx.cloudconfig.api): the interfaces of the config SDK.
package com.heytap.nearx.cloudconfig.api

import android.content.Context
import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.RequestParams
import java.lang.reflect.Type

interface ConfigMapper {
    fun map(service: Class<*>): Pair<String, Int>
}

interface ConfigObserver

interface ConfigProvider

interface ConfigParser {
    fun getConfigInfo(service: Class<*>): Pair<String, Int>

    companion object {
        /** A service with no registered code has none. */
        val DEFAULT: ConfigParser = object : ConfigParser {
            override fun getConfigInfo(service: Class<*>) = Pair("", -1)
        }
    }
}

interface ParserService : ConfigParser

interface ConfigSourceProvider {
    fun getSource(configId: String, version: Int, strategy: Int, endfix: String = ""): String
}

interface ConfigStateListener {
    fun onConfigNewVersion(configType: Int, configId: String, version: Int)
    fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String)
    fun onConfigLoadFailed(configType: Int, configId: String, step: Int, throwable: Throwable?)
    fun addStateListener(callback: ConfigStateListener)
    fun onNetworkTypeChanged(networkType: String)
    fun onCacheConfigLoaded(configList: List<ConfigItem>)
    fun onConfigLoading(configType: Int, configId: String, step: Int)
    fun onConfigVersionChecking(configId: String)
    fun onConfigBuildAndPreload(configIdList: List<String>)
    fun onHardCodeLoaded(configList: MutableList<ConfigItem>)
}

interface Converter<In, Out> {
    fun convert(value: In): Out?

    open class ConverterFactory {
        open fun <In, Out> createConverter(retrofit: Retrofit, type: Type, dataConverterType: Type): Converter<In, Out>? = null
    }

    open class DefaultConverterFactory : ConverterFactory()
}

interface Convertible {
    fun convertQuery(o: Any?): Any?
}

interface EntityAdapter<T, R> {
    fun adapt(configCode: String?, methodParams: RequestParams, args: Array<out Any?>): R

    abstract class Factory {
        abstract fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: Retrofit): EntityAdapter<*, *>?
    }
}

interface EntityProvider<T> {
    fun query(queryParams: QueryParams): List<T>

    fun onConfigChanged(configId: String, state: Int, path: String)
}

interface EventRecorder {
    fun recordEvent(context: Context, code: Int, categoryId: String, eventId: String, map: Map<String, String>)
}

interface ExceptionCallback {
    fun reportError(msg: String, throwable: Throwable)
}
