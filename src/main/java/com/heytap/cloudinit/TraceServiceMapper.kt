/*
 * Maps services when tracing is on but the IPv6 switcher is off. TraceConfigService maps to the
 * trace configCode, the retry URL and GSLB services map to HeyInitializer's keys, and other
 * classes map to an empty key, each with -1.
 */
package com.heytap.cloudinit

import com.heytap.nearx.cloudconfig.api.ConfigMapper
import com.heytap.nearx.okhttp.trace.TraceConfigService
import com.heytap.nearx.tap.GslbService
import com.heytap.nearx.tap.RetryUrlService
import com.heytap.trace.AppTraceConfig

class TraceServiceMapper internal constructor(
    private val appTraceConfig: AppTraceConfig
) : ConfigMapper {

    override fun map(service: Class<*>): Pair<String, Int> {
        return when {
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
