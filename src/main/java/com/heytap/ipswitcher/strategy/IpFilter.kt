package com.heytap.ipswitcher.strategy

import java.net.InetAddress

interface IpFilter {
    fun filter(inetAddresses: List<InetAddress>): List<InetAddress>

    /**
     * The strategy is lower-cased first, so "IPv6First" selects the same filter as "ipv6first".
     */
    companion object {
        /**
         * "ipv4" and "ipv6" keep only that family, "ipv4first" and "ipv6first" put it first; any
         * other strategy keeps the addresses as they are.
         */
        fun forStrategy(strategy: String): IpFilter = when (strategy.lowercase()) {
            "ipv4" -> Ipv4Filter()
            "ipv6" -> Ipv6Filter()
            "ipv4first" -> IpSortFilter()
            "ipv6first" -> IpSortReverseFilter()
            else -> IdentityIpFilter()
        }
    }
}
