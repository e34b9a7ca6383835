// Stand-in for the HeyTap network core (com.heytap.common.api): DNS, header and device interfaces.
package com.heytap.common.api

import com.heytap.common.iinterface.IDeviceInfo

interface DeviceResource {
    fun deviceInfo(): IDeviceInfo
}

interface DnsListener {
    fun onDnsUpdated(host: String, ips: List<String>)

    fun onHostsUpdated(hosts: List<String>)
}

interface IHttpDns {
    fun checkWhiteList(host: String)

    fun reportConnResult(host: String, port: Int?, connIp: String, success: Boolean, errorMsg: String)

    fun reportDnsResult(url: String, ip: String, type: Int, success: Boolean, isFromCache: Boolean, error: String)

    fun getDnsType(host: String): Int
}

interface IpAddressVerifier {
    fun verifyAsIpAddress(host: String): Boolean
}

interface RequestHeaderHandler {
    fun getHeaders(url: String): Map<String, String>
}

interface ResponseHeaderInterceptor {
    fun onResponseHeader(url: String, headerGet: (String) -> String?)
}
