/*
 * Maps services when only the IPv6 switcher is on. IpSwitcherConfigService maps to the configured
 * ipv6ConfigCode, the retry URL and GSLB services map to HeyInitializer's keys, and any other
 * class maps to an empty key, all with -1.
 */
package com.heytap.cloudinit

import com.heytap.ipswitcher.config.IpSwitcherConfigService
import com.heytap.nearx.cloudconfig.api.ConfigMapper
import com.heytap.nearx.okhttp.extension.api.IPv6Config
import com.heytap.nearx.tap.GslbService
import com.heytap.nearx.tap.RetryUrlService

class Ipv6ServiceMapper internal constructor(
    val ipv6Config: IPv6Config
) : ConfigMapper {

    override fun map(service: Class<*>): Pair<String, Int> {
        return when {
            (service == IpSwitcherConfigService::class.java) ->
                Pair(ipv6Config.ipv6ConfigCode, -1)
            (service == RetryUrlService::class.java) ->
                Pair(HeyInitializer.retryUrlKey, -1)
            (service == GslbService::class.java) ->
                Pair(HeyInitializer.gslbKey, -1)
            else -> Pair("", -1)
        }
    }
}
