/*
 * Keeps every address but moves IPv4 ones ahead of the rest; sortedWith is stable, so each group
 * keeps its input order.
 */
package com.heytap.ipswitcher.strategy

import java.net.Inet4Address
import java.net.InetAddress

class IpSortFilter : IpFilter {
    override fun filter(inetAddresses: List<InetAddress>): List<InetAddress> {
        // IPv4 addresses first
        return inetAddresses.sortedWith(Comparator { left, right ->
            (if (left is Inet4Address) 0 else 1) - (if (right is Inet4Address) 0 else 1)
        })
    }
}
