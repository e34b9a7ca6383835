// Stand-in for the HeyTap HTTP-DNS core (com.heytap.httpdns.whilteList): hosts resolved by HTTP DNS, kept in the DNS
// database. Without a DNS server an update finds nothing new.
package com.heytap.httpdns.whilteList

import com.heytap.common.Logger
import com.heytap.common.interceptor.LookupInterceptor
import com.heytap.common.lookup.LookupResponse
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DnsEnv
import com.heytap.httpdns.env.EnvVar
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.CopyOnWriteArraySet

class DomainWhiteEntity(var host: String = "")

class WhiteListChecker(
    envVar: EnvVar,
    config: HttpDnsConfig,
    private val env: DnsEnv,
    private val dao: HttpDnsDao,
    private val client: DnsServerClient,
    statHelper: HttpStatHelper?
) {
    private val hosts = CopyOnWriteArraySet<String>()

    /** The built-in hosts are stored, then every stored host is taken in. */
    fun loadWhiteList(inner: List<String>) {
        if (inner.isNotEmpty()) dao.addWhiteList(inner.map { DomainWhiteEntity(it) })
        hosts.addAll(dao.queryWhiteDomainList().map { it.host })
    }

    fun checkHost(host: String) {
        if (!isInWhiteList(host)) env.logger().d("WhiteList", "$host is not white-listed")
    }

    fun isInWhiteList(host: String) = hosts.contains(host)

    fun needUpdate() = hosts.isEmpty()

    fun updateWhiteList(): Boolean = client.request("/getWhiteList") != null

    fun reset() {
        hosts.clear()
        dao.updateWhiteDomainList(emptyList())
    }
}

class WhiteListInterceptor(private val checker: WhiteListChecker, private val logger: Logger) : LookupInterceptor {
    override fun intercept(chain: LookupInterceptor.Chain): LookupResponse {
        checker.checkHost(chain.request().address().host())
        return chain.proceed(chain.request())
    }
}
