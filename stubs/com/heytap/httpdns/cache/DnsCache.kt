// Stand-in for the HeyTap HTTP-DNS core (com.heytap.httpdns.cache): the DNS cache over the DNS database. Without a
// DNS server a refresh finds nothing new.
package com.heytap.httpdns.cache

import com.heytap.common.Logger
import com.heytap.common.interceptor.LookupInterceptor
import com.heytap.common.lookup.LookupResponse
import com.heytap.common.model.DnsType
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.env.DnsEnv
import com.heytap.httpdns.env.EnvVar
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

class DnsCacheManager(
    envVar: EnvVar,
    config: HttpDnsConfig,
    private val env: DnsEnv,
    private val dao: HttpDnsDao,
    private val client: DnsServerClient,
    statHelper: HttpStatHelper?
) {
    fun getAddressInfo(host: String): AddressInfo? =
        dao.queryAddressInfo(host, DnsType.TYPE_HTTP, env.deviceInfo().carrier())

    fun getDnUnitSet(host: String): String? = dao.queryDomainUnits(host).firstOrNull()?.dnUnitSet

    fun updateDnUnitSet(host: String, dnUnitSet: String, ttl: Long, type: String, report: Boolean): Boolean {
        dao.updateDomainUnit(DomainUnitEntity(dnUnitSet, System.currentTimeMillis() + ttl * 1000, host, ""))
        return true
    }

    fun refreshAddress(info: AddressInfo, a: Boolean, b: Boolean, c: Boolean) {
        client.request("/getDnsList?host=${info.host}")
    }

    fun refreshHost(host: String, a: Boolean, report: Boolean, force: Boolean): Boolean =
        client.request("/getDnsList?host=$host") != null
}

/**
 * Answers from the cached ips of the host when it has any, else from the rest of the chain.
 */
class DnsCacheInterceptor(private val manager: DnsCacheManager, private val logger: Logger, allnet: Boolean) : LookupInterceptor {
    override fun intercept(chain: LookupInterceptor.Chain): LookupResponse {
        val ips = manager.getAddressInfo(chain.request().address().host())?.ipList
        return if (ips.isNullOrEmpty()) chain.proceed(chain.request()) else LookupResponse(ArrayList(ips))
    }
}
