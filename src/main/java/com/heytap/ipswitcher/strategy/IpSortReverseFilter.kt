/*
 * Keeps every address but moves IPv6 ones ahead of the rest; the stable sort keeps each group's
 * original relative order.
 */
package com.heytap.ipswitcher.strategy

import java.net.Inet6Address
import java.net.InetAddress

class IpSortReverseFilter : IpFilter {
    override fun filter(inetAddresses: List<InetAddress>): List<InetAddress> {
        // IPv6 addresses first
        return inetAddresses.sortedWith(Comparator { left, right ->
            (if (left is Inet6Address) 0 else 1) - (if (right is Inet6Address) 0 else 1)
        })
    }
}
