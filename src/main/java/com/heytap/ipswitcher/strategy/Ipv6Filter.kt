/*
 * Returns a new list of only the non-loopback IPv6 addresses, in input order; an empty result
 * makes StrategyInterceptor drop that entry.
 */
package com.heytap.ipswitcher.strategy

import java.net.Inet6Address
import java.net.InetAddress

class Ipv6Filter : IpFilter {
    override fun filter(inetAddresses: List<InetAddress>): List<InetAddress> {
        val result = mutableListOf<InetAddress>()
        for (addr in inetAddresses) {
            if (addr is Inet6Address && !addr.isLoopbackAddress) {
                result.add(addr)
            }
        }
        return result
    }
}
