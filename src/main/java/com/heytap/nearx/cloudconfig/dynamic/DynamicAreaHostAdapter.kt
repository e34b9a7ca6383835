package com.heytap.nearx.cloudconfig.dynamic

import android.net.Uri
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.AreaHost
import com.heytap.nearx.cloudconfig.Retrofit as CloudConfig
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.util.TypeUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress

/**
 * 动态区域域名适配器：为 AreaHost 查询结果补全降级拼接的域名
 */
internal class DynamicAreaHostAdapter<T, R> :
    BaseRequestAdapter<T, R> {

    private val logger: Logger

    constructor(cloudConfig: CloudConfig, returnType: Type, entityType: Type, isObservable: Boolean) :
            super(cloudConfig, returnType, entityType, isObservable) {
        this.cloudConfig = cloudConfig
        this.logger = cloudConfig.logger
    }

    companion object {

        /**
         * create a factory
         */
        val factory = object : EntityAdapter.Factory() {
            override fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfig): EntityAdapter<*, *>? {
                // The entity type is checked first for a direct AreaHost or List<AreaHost> return;
                // otherwise only Observable<AreaHost> or Observable<List<AreaHost>> is accepted.
                val entityType = TypeUtils.getRawType(returnType)
                val resolveType = resolveEntityType(returnType, entityType)

                return when {
                    resolveType == AreaHost::class.java -> {
                        return DynamicAreaHostAdapter<Any, Any>(cloudConfig, returnType, entityType, false)
                    }
                    returnType is ParameterizedType -> {
                        val parameterUpperBound = TypeUtils.getParameterUpperBound(0, returnType)
                        val argumentType = TypeUtils.getRawType(parameterUpperBound)
                        return when {
                            (entityType != Observable::class.java) -> null
                            (resolveEntityType(
                                parameterUpperBound,
                                argumentType
                            ) != AreaHost::class.java) -> null
                            else -> DynamicAreaHostAdapter<Any, Any>(
                                cloudConfig, returnType, argumentType, true
                            )
                        }
                    }
                    else -> null
                }
            }

            // For List<X> this returns the raw X; it assumes a List return type is parameterized
            // and fails the cast otherwise.
            fun resolveEntityType(returnType: Type, entityType: Type): Type =
                if (entityType === List::class.java) {
                    TypeUtils.getRawType(
                        TypeUtils.getParameterUpperBound(
                            0,
                            returnType as ParameterizedType
                        )
                    )
                } else {
                    entityType
                }
        }
    }

    private val urlPattern =
        Regex("((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?")

    private val hostPattern = Regex("[0-9a-zA-Z]([-.\\\\w]*[0-9a-zA-Z])*(:(0-9)*)*")

    private val cloudConfig: CloudConfig

    private fun resolveFallbackHosts(
        configCode: String,
        countryCode: String,
        areaHost: String?
    ): List<T>? {

        fun getStandardHost(hostStr: String): String? {
            // The host that Uri.parse finds in a full address wins; the first hostPattern match is
            // used only when it finds none, as for a host without a scheme, and may itself be null.
            val findHostStr = hostPattern.find(hostStr)?.groupValues?.get(0)
            return Uri.parse(hostStr).host ?: findHostStr
        }

        if (!cloudConfig.isNetworkAvailable()) {
            // Without a network the fallback host cannot be resolved by DNS, so the lookup is
            // skipped and an empty list is returned rather than null.
            logHost("②>> 降级拼接域名失败，无可用网络", configCode)
            return emptyList()
        }

        // A null, empty or non-URL areaHost gives nothing to build a fallback from; the result is
        // an empty list, unlike the null returned when no host can be extracted.
        if (areaHost.isNullOrEmpty() || !urlPattern.matches(areaHost)) {
            logHost("②>> 降级拼接域名失败，未知的域名: $areaHost", configCode)
            return emptyList()
        }

        val standardHost = getStandardHost(areaHost) ?: return null
        // Only the first dot-separated label is rewritten, e.g. standard host "api.example.com"
        // with country "IN" becomes "api-in.example.com".
        val firstLabel = standardHost.split('.')[0]
        // Only the first occurrence, the leading label itself, is rewritten; the same text later in
        // the host stays.
        val fallbackStandardHost = standardHost.replaceFirst("$firstLabel", "$firstLabel-${countryCode.toLowerCase()}")
        // Any resolution failure, including an unknown host, counts as "no addresses" so the
        // fallback is dropped instead of throwing.
        val inetAddresses = try {
            InetAddress.getAllByName(fallbackStandardHost)
        } catch (e: Exception) {
            arrayOf<InetAddress>()
        }
        return if (inetAddresses.isNotEmpty()) {
            logHost("②>> 使用域名降级策略, 尝试拼接域名: $fallbackStandardHost", configCode)

            // The original areaHost string, with scheme or path if present, gets its standard host
            // replaced by the fallback host once; status 2 marks the entry as a spliced fallback,
            // while status 1 marks a queried one.
            listOf(AreaHost(
                countryCode, areaHost.replaceFirst(standardHost, fallbackStandardHost),
                countryCode,
                2
            ) as T)
        } else {
            logHost("②>> 降级拼接域名失败，未知的域名: $fallbackStandardHost", configCode)
            emptyList()
        }
    }

    private fun logHost(msg: String, tag: String) {
        logger.debug("DynamicAreaHost[$tag]", msg)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <ResultT, ReturnT> convert(
        queryParams: QueryParams,
        convertList: List<ResultT>?
    ): ReturnT {
        val entity = queryParams.entity
        val params = queryParams.params
        val configCode = params["config_code"]?.toString() ?: ""
        val paramsCountryCode = params["countryCode"]?.toString()
        val areaHost = params["areaHost"]?.toString()
        val countryCode: String
        val areaHostTmp: String?
        if (entity is AreaHost) {
            countryCode = entity.countryCode ?: ""
            areaHostTmp = entity.host
        } else {
            countryCode = ""
            areaHostTmp = ""
        }

        var resolveValue: List<ResultT>?

        if (convertList.isNullOrEmpty()) {
            logHost("①>> 未查询到匹配的国家码和对应域名", configCode)
            // With no query result, the countryCode request parameter takes precedence over the
            // entity's country code when building the fallback.
            resolveValue = resolveFallbackHosts(configCode, paramsCountryCode ?: countryCode, areaHost) as List<ResultT>?
        } else {
            resolveValue = convertList.map { item ->
                (item as? AreaHost)?.let { areaHostItem ->
                    areaHostItem.status = 1
                    // An item with an empty host but a sourceHost gets a fallback built from
                    // sourceHost used as the country code; an empty or null fallback yields null in
                    // the list.
                    if (areaHostItem.host.isNullOrEmpty() && areaHostItem.sourceHost.isNotEmpty()) {
                        // 拼接国家码生成降级域名
                        val fallbackHosts =
                            resolveFallbackHosts(configCode, areaHostItem.sourceHost, areaHost)
                        // 结果返回降级的拼接域名
                        return@map fallbackHosts?.firstOrNull() as ResultT
                    }
                    // 结果返回原始的域名
                    return@map item
                } ?: item
            }
            // This logs the original list, not the resolved values.
            logHost("①>> 查询匹配的国家码和对应域名为： $convertList", configCode)
        }

        return super.convert(queryParams, resolveValue)
    }
}
