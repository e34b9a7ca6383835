// Stand-in for the HeyTap HTTP-DNS core (com.heytap.httpdns.serverHost): the DNS servers. Their hosts are not in
// this checkout, so the client has no server to ask.
package com.heytap.httpdns.serverHost

import com.heytap.common.Logger
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DnsEnv
import com.heytap.httpdns.env.EnvVar
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.report.EventReporter

class ServerHostInfo(var presetHost: String = "", var host: String = "", var carrier: String = "")

class ServerHostManager(envVar: EnvVar, config: HttpDnsConfig, env: DnsEnv, private val dao: HttpDnsDao, statHelper: HttpStatHelper?) {
    fun serverHosts(presetHost: String): List<ServerHostInfo> = dao.queryServerListByHost(presetHost).orEmpty()
}

class DnsServerHost private constructor(val hosts: List<ServerHostInfo>) {
    companion object {
        fun create(envVar: EnvVar, manager: ServerHostManager) = DnsServerHost(manager.serverHosts(envVar.region))
    }
}

class DnsServerClient(envVar: EnvVar, private val logger: Logger, reporter: EventReporter?, private val host: DnsServerHost) {
    /** Answers nothing: no DNS server is known. */
    fun request(path: String): String? {
        logger.w("DnsServerClient", "no DNS server for $path (${host.hosts.size} hosts)")
        // Always null here; the SDK's client asks a DNS server.
        return null
    }
}
