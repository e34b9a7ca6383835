// Stand-in for the HeyTap cloud-config core (com.heytap.nearx.cloudconfig): the controller of one product's configs.
// No config server is in this checkout: configs come only from what is stored locally, and a newer version that a
// response announces is taken at once.
package com.heytap.nearx.cloudconfig

import android.content.Context
import android.net.ConnectivityManager
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.api.ConfigMapper
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.api.EventRecorder
import com.heytap.nearx.cloudconfig.api.ExceptionCallback
import com.heytap.nearx.cloudconfig.datasource.LocalConfigDataSource
import com.heytap.nearx.cloudconfig.dynamic.BaseRequestAdapter
import com.heytap.nearx.cloudconfig.dynamic.CountryCodeHandler
import com.heytap.nearx.cloudconfig.dynamic.DynamicAreaHostAdapter
import com.heytap.nearx.cloudconfig.info.BuildInfo
import com.heytap.nearx.cloudconfig.proxy.ProxyManager
import com.heytap.nearx.net.HttpClient
import java.lang.reflect.Type

enum class Env {
    RELEASE, TEST;

    fun isTestEnv() = this == TEST
}

class DefaultRegion(val countryCode: String = "")

object RegionCodes {
    fun userRegionKey() = "persist.sys.user.region"

    fun trackRegionKey() = "persist.sys.track.region"
}

class AreaHost(
    @FieldIndex(1) var countryCode: String? = "",
    @FieldIndex(2) var host: String? = "",
    @FieldIndex(3) var sourceHost: String = "",
    var status: Int = 0
) {
    override fun toString() = "AreaHost($countryCode, $host, $sourceHost, $status)"
}

class Retrofit private constructor(private val context: Context, private val appId: String, env: Env, region: DefaultRegion, val logger: Logger) {

    private val countryCode = region.countryCode

    internal val dataSource = LocalConfigDataSource(context, env, appId, logger)

    val proxyManager = ProxyManager(this).apply { addAnnotationParser(CountryCodeHandler.FACTORY) }

    private val adapterFactories = listOf(DynamicAreaHostAdapter.factory, BaseRequestAdapter.FACTORY)

    fun getAppIdAndLocalVersion() = Pair(appId, dataSource.dirConfig.getProductVersion())

    fun updateConfVer(version: Int) {
        if (version > dataSource.dirConfig.getProductVersion()) {
            dataSource.dirConfig.setProductVersion(version)
        }
    }

    fun context() = context

    fun logger() = logger

    fun countryCode() = countryCode

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true

    fun entityAdapter(returnType: Type, annotations: Array<Annotation>): EntityAdapter<*, *> =
        adapterFactories.firstNotNullOfOrNull { it.get(returnType, annotations, this) }
            ?: throw IllegalArgumentException("no entity adapter for $returnType")

    class Builder {
        private var appId = ""
        private var region = DefaultRegion()
        private var env = Env.RELEASE
        private var logLevel = LogLevel.LEVEL_INFO
        private var mapper: ConfigMapper? = null
        private var services: Array<out Class<*>> = emptyArray()

        fun appId(appId: String) = apply { this.appId = appId }

        fun region(region: DefaultRegion) = apply { this.region = region }

        fun env(env: Env) = apply { this.env = env }

        fun logLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }

        // This and the next three ignore their arguments here; the SDK keeps and uses them.
        fun fileManager(buildInfo: BuildInfo) = this

        fun eventRecorder(recorder: EventRecorder, sampleRatio: Int) = this

        fun exceptionCallback(callback: ExceptionCallback) = this

        fun requestHandler(client: HttpClient) = this

        /** The services whose config codes the mapper gives. */
        fun getMulti(mapper: ConfigMapper, vararg services: Class<*>) = apply {
            this.mapper = mapper
            this.services = services
        }

        fun build(context: Context): Retrofit {
            val ctrl = Retrofit(context, appId, env, region, Logger(logLevel))
            services.forEach { service ->
                mapper?.map(service)?.let { (code, version) -> ctrl.proxyManager.registerConfigService(service, code, version) }
            }
            return ctrl
        }
    }
}
