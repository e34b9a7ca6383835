package com.heytap.cloudinit

import com.heytap.common.iinterface.IDnsUpdateListener
import com.heytap.httpdns.HttpDnsListenerHub
import com.heytap.nearx.okhttp3.OkHttpClient

/**
 * @Description 监听dns结果更新后释放该域名对应的连接池
 */
class DnsConnectionEvictor(private val client: OkHttpClient) : IDnsUpdateListener {

    /**
     * Registers itself on construction, so creating an instance is enough to start evicting.
     */
    init {
        HttpDnsListenerHub.addListener(this)
    }

    /**
     * Connections for a host are dropped after its IPs change, so new requests reconnect using the
     * updated addresses.
     */
    override fun onIpsUpdated(host: String, ips: MutableList<String>) {
        client.connectionPool().evictByHost(host)
    }

    override fun onHostsUpdated(hosts: MutableList<String>) {
        for (host in hosts) {
            client.connectionPool().evictByHost(host)
        }
    }


}
