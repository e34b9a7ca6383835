// Stand-in for the HeyTap network core (com.heytap.common.lookup): request and answer of a DNS lookup.
package com.heytap.common.lookup

import com.heytap.ipswitcher.strategy.IpFilter
import okhttp3.httpdns.IpInfo

class Address(private val host: String, private val port: Int) {
    fun host() = host

    fun port() = port
}

class LookupRequest(private val address: Address) {
    fun address() = address
}

class LookupResponse(private val ipList: List<IpInfo>, val ttl: Int = 0, val ipFilter: IpFilter? = null) {

    fun ipList(): List<IpInfo> = ipList

    fun newBuilder() = Builder(this)

    class Builder(response: LookupResponse) {
        private var ipList = response.ipList
        private var ttl = response.ttl
        private var ipFilter = response.ipFilter

        fun ttl(ttl: Int) = apply { this.ttl = ttl }

        fun ipFilter(ipFilter: IpFilter) = apply { this.ipFilter = ipFilter }

        fun ipList(ipList: List<IpInfo>) = apply { this.ipList = ipList }

        fun build() = LookupResponse(ipList, ttl, ipFilter)
    }
}
