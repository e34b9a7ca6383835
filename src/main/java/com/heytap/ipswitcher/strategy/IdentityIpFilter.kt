/*
 * Passes the address list through unchanged: the same list, in the same order, with nothing
 * dropped.
 */
package com.heytap.ipswitcher.strategy

import java.net.InetAddress

class IdentityIpFilter : IpFilter {
    override fun filter(inetAddresses: List<InetAddress>): List<InetAddress> {
        return inetAddresses
    }
}
