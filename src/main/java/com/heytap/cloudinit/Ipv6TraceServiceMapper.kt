/*
 * Maps services when both the IPv6 switcher and tracing are on, combining the two single-feature
 * mappers. IpSwitcherConfigService is keyed by ipv6ConfigCode and TraceConfigService by the trace
 * configCode.
 */
package com.heytap.cloudinit

import com.heytap.ipswitcher.config.IpSwitcherConfigService
import com.heytap.nearx.cloudconfig.api.ConfigMapper
import com.heytap.nearx.okhttp.extension.api.IPv6Config
import com.heytap.nearx.okhttp.trace.TraceConfigService
import com.heytap.nearx.tap.GslbService
import com.heytap.nearx.tap.RetryUrlService
import com.heytap.trace.AppTraceConfig

class Ipv6TraceServiceMapper internal constructor(
    private val ipv6Config: IPv6Config,
    private val appTraceConfig: AppTraceConfig
) : ConfigMapper {

    /**
     * RetryUrlService and GslbService use the shared keys from HeyInitializer, an unlisted class
     * gets an empty key, and every result carries -1.
     */
    override fun map(service: Class<*>): Pair<String, Int> {
        return when {
            (service == IpSwitcherConfigService::class.java) ->
                Pair(ipv6Config.ipv6ConfigCode, -1)
            (service == TraceConfigService::class.java) ->
                Pair(appTraceConfig.configCode, -1)
            (service == RetryUrlService::class.java) ->
                Pair(HeyInitializer.retryUrlKey, -1)
            (service == GslbService::class.java) ->
                Pair(HeyInitializer.gslbKey, -1)
            else -> Pair("", -1)
        }
    }
}
