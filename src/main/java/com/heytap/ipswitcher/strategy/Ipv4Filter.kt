/*
 * Returns a new list of only the non-loopback IPv4 addresses, in input order; an empty result
 * makes StrategyInterceptor drop that entry.
 */
package com.heytap.ipswitcher.strategy

import java.net.Inet4Address
import java.net.InetAddress

class Ipv4Filter : IpFilter {
    override fun filter(inetAddresses: List<InetAddress>): List<InetAddress> {
        val result = mutableListOf<InetAddress>()
        for (addr in inetAddresses) {
            if (addr is Inet4Address && !addr.isLoopbackAddress) {
                result.add(addr)
            }
        }
        return result
    }
}
