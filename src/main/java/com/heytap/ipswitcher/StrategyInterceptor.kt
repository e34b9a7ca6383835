/*
 * Post-processes DNS lookup results by host strategy. It lets the chain resolve first and asks
 * IpSwitcherCenter for the host's strategy. It then reorders the IpInfo list through
 * WeightUtil.randomWeight using each IP's weight, and applies the strategy's IpFilter to every
 * entry's addresses. The response is rebuilt with that filter, the filtered list and a TTL of 100.
 * The TTL becomes 120 when the strategy is empty or no address survives, and both cases are also
 * reported as stat events.
 */
package com.heytap.ipswitcher

import com.heytap.common.Logger
import com.heytap.common.interceptor.LookupInterceptor
import com.heytap.common.lookup.LookupResponse
import com.heytap.common.util.WeightUtil
import com.heytap.ipswitcher.strategy.IpFilter
import okhttp3.httpdns.IpInfo
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList

class StrategyInterceptor(val ipSwitcherCenter: IpSwitcherCenter, private val logger: Logger?) : LookupInterceptor {

    private val tag = "StrategyInterceptor"

    private val strategyTtl = 120

    /**
     * Entries whose address list is null or fully filtered out are dropped, and kept entries are
     * copies, so the original IpInfo objects keep their own lists. Example: an entry with [v4, v6]
     * under Ipv6Filter becomes a copy holding [v6] with inetAddress v6.
     */
    private fun filterAddresses(ipInfoList: List<IpInfo>, ipFilter: IpFilter): List<IpInfo> {
        val result = mutableListOf<IpInfo>()
        for (info in ipInfoList) {
            info.inetAddressList?.let { addresses ->
                val addrList = ipFilter.filter(addresses)
                if (!addrList.isNullOrEmpty()) {
                    val ipInfo = copyIpInfo(info)
                    ipInfo.inetAddressList = CopyOnWriteArrayList(addrList)
                    // The primary address is the first filtered one, so a sorting filter's order
                    // decides which address becomes primary.
                    ipInfo.inetAddress = addrList.first()
                    result.add(ipInfo)
                }
            }

        }

        return result
    }

    /**
     * inetAddressList and inetAddress are not passed here; the caller assigns them to the copy.
     */
    private fun copyIpInfo(info: IpInfo): IpInfo {
        return IpInfo(
                info.host,
                info.dnsType,
                info.ttl,
                info.carrier,
                info.ip,
                info.port,
                info.weight,
                info.dnUnitSet,
                info.failCount,
                info.failTime,
                info.failMsg,
                info.expire
        )
    }

    @Throws(UnknownHostException::class)
    override fun intercept(chain: LookupInterceptor.Chain): LookupResponse {
        val request = chain.request()
        var ttl = 100
        // Resolution runs before the strategy is chosen, so the filter works on whatever the rest
        // of the chain returned.
        val response = chain.proceed(request)
        val strategy = ipSwitcherCenter.getStrategy(request.address().host())
        // An empty strategy raises the TTL to 120 and reports strategy_unknown, but a filter is
        // still chosen for it below.
        if (strategy.isEmpty()) {
            ttl = strategyTtl
            ipSwitcherCenter.getStatReporter()?.reportEvent("strategy_unknown", "host" to request.address().host(), "strategy" to strategy)
        }
        val ipFilter = IpFilter.forStrategy(strategy)
        logger?.log(tag = tag, msg = "the strategy of host ${request.address().host()} is $strategy ${if (ttl == strategyTtl)  ",strategy miss match" else " "}")

        val ipInfoList = response.ipList()
        // When the list is empty, weighting is skipped, and the availability check below then also
        // reports strategy_missed.
        if (ipInfoList.isNullOrEmpty()) {
            ttl = strategyTtl
            logger?.log(tag = tag, msg = "unavailable host:${request.address().host()}, cannot get any ip address")
        } else {
            logger?.log(tag = tag, msg = "before random weight: $ipInfoList")
            WeightUtil.randomWeight(ipInfoList) { ip ->
                ipSwitcherCenter.getWeight(ip)
            }
            logger?.log(tag = tag, msg = "after random weight: $ipInfoList")
        }

        val availableList = filterAddresses(ipInfoList, ipFilter).toList()
        if (availableList.isNullOrEmpty()) {
            ttl = strategyTtl
            logger?.log(tag = tag, msg = "unavailable host:${request.address().host()}, cannot get any ip address")
            ipSwitcherCenter.getStatReporter()?.reportEvent("strategy_missed", "host" to request.address().host(), "strategy" to strategy)
        }
        // The filter is attached to the response as well as applied to its list.
        return response.newBuilder().ttl(ttl).ipFilter(ipFilter).ipList(availableList).build()
    }
}
