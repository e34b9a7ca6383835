// Stand-in for the HeyTap network core (okhttp3.httpdns): one resolved ip of a host, also a row of the DNS database.
package okhttp3.httpdns

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class IpInfo(
    var host: String = "",
    var dnsType: Int = 0,
    var ttl: Long = 0,
    var carrier: String = "",
    var ip: String = "",
    var port: Int = 0,
    var weight: Int = 0,
    dnUnitSet: String = "",
    var failCount: Int = 0,
    var failTime: Long = 0,
    var failMsg: String? = "",
    var expire: Long = 0
) {
    /** Column "dn_unit_set" of the database. */
    var dn_unit_set: String = dnUnitSet

    val dnUnitSet: String get() = dn_unit_set

    /** The addresses of this ip; when none were set, the ip literal itself. */
    var inetAddressList: CopyOnWriteArrayList<InetAddress>? = null
        get() = field ?: try {
            CopyOnWriteArrayList(listOf(InetAddress.getByName(ip)))
        } catch (e: Exception) {
            null
        }

    var inetAddress: InetAddress? = null

    /** Clears the failures; true when there were any. */
    fun markSuccess(): Boolean {
        if (failCount == 0) return false
        failCount = 0
        failTime = 0
        failMsg = ""
        return true
    }

    fun markFailed(count: Int, time: Long, msg: String) {
        failCount += count
        failTime = time
        failMsg = msg
    }

    override fun toString() = "IpInfo(host=$host, ip=$ip, port=$port, dnsType=$dnsType, carrier=$carrier, weight=$weight, failCount=$failCount)"
}
