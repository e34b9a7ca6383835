package com.heytap.ipswitcher

import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * Chooses between IPv4 and IPv6 addresses per host from the cloud strategy config.
 */
interface IpSwitcher {

    fun init(cloudConfigCtrl: Retrofit, heytapCenter: HeyCenter, productId: String)

    fun registerInterceptors(heytapCenter: HeyCenter)

    /**
     * Answers the strategy of a host and the weight of an ip, and learns failed ips.
     */
    interface StrategyResolver {
        fun resolve(host: String, refresh: Boolean): String?

        fun weight(ip: String): Int?

        fun markFailed(ip: String)
    }

    companion object {
        /**
         * Created on the first getInstance call; by lazy is synchronized, so all threads share one
         * IpSwitcherCenter.
         */
        private val instance: IpSwitcherCenter by lazy { IpSwitcherCenter() }

        fun getInstance(): IpSwitcher = instance
    }
}
