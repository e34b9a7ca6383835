// Stand-in for the HeyTap cloud-config core (com.heytap.nearx.cloudconfig.bean): the config SDK's beans. The
// update request and response are written as JSON (the SDK's own wire format is not in this checkout).
package com.heytap.nearx.cloudconfig.bean

import com.google.gson.Gson
import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.api.ConfigSourceProvider
import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

fun ByteArray.gzip(): ByteArray = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(this) } }.toByteArray()

fun ByteArray.ungzip(): ByteArray = GZIPInputStream(inputStream()).use { it.readBytes() }

class JsonAdapter<T>(private val type: Class<T>) {
    fun encode(value: T): ByteArray = Gson().toJson(value).toByteArray(Charsets.UTF_8)

    fun decode(bytes: ByteArray): T = Gson().fromJson(String(bytes, Charsets.UTF_8), type)
}

data class UpdateConfigItem(val config_code: String? = null, val type: Int? = null, val version: Int? = null)

data class SystemCondition(
    val channel_id: String?, val build_number: String?, val rom_version: String?, val os_version: String?,
    val model: String?, val brand: String?, val android_version: String?, val carrier: String?,
    val region_code: String?, val network_type: String?, val version_code: Int?
)

data class CheckUpdateConfigRequest(
    val item_list: List<UpdateConfigItem>,
    val productId: String?,
    val system_condition: SystemCondition,
    val custom_params: Map<String, String>?
) {
    companion object {
        val adapter = JsonAdapter(CheckUpdateConfigRequest::class.java)
    }
}

data class CheckUpdateConfigResponse(val code: Int = 0, val item_list: List<UpdateConfigItem>? = null) {
    companion object {
        val adapter = JsonAdapter(CheckUpdateConfigResponse::class.java)
    }
}

data class ConfigData(val configId: String, val configType: Int, val configVersion: Int)

data class ConfigItem(val configId: String, val configType: Int, val version: Int)

object TraceUtils {
    fun isEnabled(enabled: Boolean) = enabled
}

/**
 * The state of one config: its type, version, file and loading step.
 */
class ConfigTrace(
    val dirConfig: ConfigSourceProvider,
    val configId: String,
    var configType: Int = 0,
    var version: Int = -1,
    var isHardCode: Boolean = false,
    var isPreload: Boolean = false
) {
    @Volatile var status = 0
    @Volatile var path = ""
    @Volatile var step = 0
    @Volatile var state = 0
    @Volatile var enabled = true

    val stateManager = StateManager()

    inner class StateManager {
        fun onConfigChanged(configId: String, state: Int, file: File) {
            this@ConfigTrace.state = state
            path = file.absolutePath
        }
    }
}

class CoreEntity(
    var id: Long = 0,
    var data1: String = "", var data2: String = "", var data3: String = "", var data4: String = "",
    var data5: String = "", var data6: String = "", var data7: String = "", var data8: String = "",
    var data9: String = "", var data10: String = "", var data11: String = "", var data12: String = "",
    var data13: String = "", var data14: String = "", var data15: String = "", var data16: String = "",
    var data17: String = "", var data18: String = "", var data19: String = "", var data20: String = ""
)

class QueryParams(private val configCode: String, val types: List<Type> = emptyList()) {
    private val queryMap = LinkedHashMap<String, String>()
    val params = LinkedHashMap<String, Any?>()
    var equalParams: Map<String, String>? = null
    var likeParams: Map<String, String>? = null
    var entity: Any? = null

    fun configCode() = configCode

    fun queryMap(): MutableMap<String, String> = queryMap

    fun addParam(key: String, value: Any?) {
        params[key] = value
    }
}

/**
 * The config code of a service method and a handler for each annotated argument.
 */
class RequestParams private constructor(private val configCode: String, private val handlers: Array<ParameterHandler<Any>?>) {
    fun configCode() = configCode

    fun parameterHandlers(): Array<ParameterHandler<Any>?>? = handlers

    companion object {
        fun parse(ctrl: Retrofit, method: Method): RequestParams {
            val handlers = method.parameterAnnotations.mapIndexed { i, annotations ->
                annotations.firstNotNullOfOrNull {
                    ctrl.proxyManager.findAnnotationAdapter<Any>(method, i, method.genericParameterTypes[i], annotations, it)
                }
            }
            return RequestParams(ctrl.proxyManager.getConfigInfo(method.declaringClass).first, handlers.toTypedArray())
        }
    }
}
