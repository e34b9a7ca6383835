// Stand-in for the HeyTap HTTP-DNS core (com.heytap.httpdns.command): GSLB commands of the DNS server, which is not
// in this checkout; it sends no GSLB header and only logs commands.
package com.heytap.httpdns.command

import android.net.Uri
import com.heytap.httpdns.HttpDnsService

class GslbHandler(private val service: HttpDnsService) {
    fun handleResponse(uri: Uri, command: String) {
        service.getDnsEnv().logger().i("GslbHandler", "command $command from ${uri.host}")
    }

    fun requestHeaders(host: String): Map<String, String> = emptyMap()
}
