// Stand-in for the HeyTap IPv6 switcher core (com.heytap.ipswitcher.config): the per-host strategies and per-ip
// weights that the cloud config would deliver. No config server is in this checkout, so they start empty.
package com.heytap.ipswitcher.config

import com.heytap.ipswitcher.IpSwitcher
import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.ConcurrentHashMap

interface IpSwitcherConfigService

class StrategyConfig internal constructor(private val productId: String, private val center: HeyCenter) : IpSwitcher.StrategyResolver {
    val strategies = ConcurrentHashMap<String, String>()
    val weights = ConcurrentHashMap<String, Int>()
    private val failed = ConcurrentHashMap.newKeySet<String>()

    fun load() {
        center.logger.i("StrategyConfig", "strategies of $productId: $strategies")
    }

    override fun resolve(host: String, refresh: Boolean): String? = strategies[host]

    /** A failed ip weighs nothing. */
    override fun weight(ip: String): Int? = if (failed.contains(ip)) 0 else weights[ip]

    override fun markFailed(ip: String) {
        failed.add(ip)
    }
}

object StrategyConfigFactory {
    private val configs = ConcurrentHashMap<String, StrategyConfig>()

    fun create(productId: String, center: HeyCenter, ctrl: Retrofit): StrategyConfig =
        configs.getOrPut(productId) { StrategyConfig(productId, center) }
}
