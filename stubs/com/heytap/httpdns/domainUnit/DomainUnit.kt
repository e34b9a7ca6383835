// Stand-in for the HeyTap HTTP-DNS core (com.heytap.httpdns.domainUnit): the unit set of a host, also a row of the DNS database.
package com.heytap.httpdns.domainUnit

import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DnsEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

class DomainUnitEntity(var dnUnitSet: String = "", var expiredTime: Long = 0, var host: String = "", var aug: String? = "")

class DomainUnitManager(config: HttpDnsConfig, env: DnsEnv, dao: HttpDnsDao, statHelper: HttpStatHelper?) {
    companion object {
        fun defaultUnitSet() = ""
    }
}
