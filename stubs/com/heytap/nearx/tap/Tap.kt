// Stand-in for the HeyTap HTTP library (com.heytap.nearx.tap): its services, components and factories. Trace,
// QUIC, net detection and config listening are not in this checkout and do nothing here; the request handler
// does plain HTTP.
package com.heytap.nearx.tap

import android.content.Context
import com.heytap.common.Logger
import com.heytap.common.iinterface.IDnsPreference
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.HttpResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

interface GslbService

interface RetryUrlService

class DnsPreference : IDnsPreference

class QuicComponent

object Version {
    fun userAgent() = "HeyTapHttp/1.0"
}

class DefaultRequestHandler : IRequestHandler {
    override fun doRequest(request: HttpRequest): HttpResponse {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = request.connectTimeout
            connection.readTimeout = request.readTimeout
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            val code = connection.responseCode
            val body = (if (code < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
            val headers = connection.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
            return HttpResponse(code, connection.responseMessage.orEmpty(), headers, body)
        } finally {
            connection.disconnect()
        }
    }
}

class TraceSetting(val productId: String, private val logger: Logger) {
    fun bindCloudConfig(ctrl: Retrofit) {
        logger.d("AppTrace", "trace of $productId bound to its cloud config")
    }
}

object AppTraceFactory {
    private val settings = ConcurrentHashMap<String, TraceSetting>()

    fun get(productId: String, logger: Logger): TraceSetting = settings.getOrPut(productId) { TraceSetting(productId, logger) }
}

class ConfigComponent(val productId: String) {
    @Volatile
    var cloudConfig: Retrofit? = null
        private set

    fun bindCloudConfig(ctrl: Retrofit) {
        cloudConfig = ctrl
    }
}

object ConfigComponentFactory {
    private val components = ConcurrentHashMap<String, ConfigComponent>()

    fun get(productId: String): ConfigComponent = components.getOrPut(productId) { ConfigComponent(productId) }
}

class ConfigListener(val productId: String) {
    fun bindCloudConfig(ctrl: Retrofit, center: HeyCenter) {
        center.logger.d("ConfigListener", "config of $productId bound")
    }
}

object ConfigListenerFactory {
    fun get(productId: String) = ConfigListener(productId)
}

object NetworkDetectorFactory {
    fun create(context: Context?, productId: String, ctrl: Retrofit) = NetworkDetectorManager(productId)
}
