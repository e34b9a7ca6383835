/*
 * Evicts a host's pooled connections from the client whenever the DNS listener hub reports new
 * results for that host.
 */
package com.heytap.cloudinit

import com.heytap.common.api.DnsListener
import com.heytap.httpdns.HttpDnsListenerHub
import com.heytap.nearx.okhttp3.OkHttpClient

/**
 * @Description 监听dns结果更新后释放该域名对应的连接池
 */
class DnsConnectionEvictor(private val client: OkHttpClient) : DnsListener {

    /**
     * Registering in init means constructing the evictor is enough for it to start receiving
     * updates.
     */
    init {
        HttpDnsListenerHub.addListener(this)
    }

    override fun onDnsUpdated(host: String, ips: List<String>) {
        client.connectionPool().evictByHost(host)
    }

    override fun onHostsUpdated(hosts: List<String>) {
        for (host in hosts) {
            client.connectionPool().evictByHost(host)
        }
    }


}
