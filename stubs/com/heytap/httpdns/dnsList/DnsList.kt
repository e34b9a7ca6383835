// Stand-in for the HeyTap HTTP-DNS core (com.heytap.httpdns.dnsList): the ips of a host, also a row of the DNS database.
package com.heytap.httpdns.dnsList

import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DnsEnv
import com.heytap.httpdns.env.HttpDnsConfig
import okhttp3.httpdns.IpInfo
import java.util.concurrent.CopyOnWriteArrayList

class AddressInfo(var host: String = "", var dnsType: Int = 0, var carrier: String = "") {
    @Transient
    val ipList: MutableList<IpInfo> = CopyOnWriteArrayList()

    var latelyIp: String = ""

    fun setLatelyIp(ipInfo: IpInfo) {
        latelyIp = ipInfo.ip
    }

    /** True while some ip has no failure. */
    fun isAddressAvailable() = ipList.any { it.failCount == 0 }
}

class DnsListManager(config: HttpDnsConfig, env: DnsEnv, dao: HttpDnsDao)
