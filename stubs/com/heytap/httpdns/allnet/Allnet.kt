// Stand-in for the all-net DNS SDK (com.heytap.httpdns.allnet), which is not in this checkout: it answers
// the local DNS type and only logs its reports.
package com.heytap.httpdns.allnet

import android.content.Context
import android.util.Log
import com.heytap.httpdns.AllnetReport
import java.util.concurrent.ExecutorService

class AllnetDnsConfig(
    private val enable: Boolean = false,
    private val appId: String = "",
    private val appSecret: String = "",
    private val region: String = "",
    private val channelId: String = ""
) {
    fun enabled() = enable
    fun appId() = appId
    fun appSecret() = appSecret
    fun region() = region
    fun channelId() = channelId
}

object AllnetDnsManager {
    fun init(context: Context, appId: String, appSecret: String, region: String, executor: ExecutorService) {
        Log.i("AllnetDns", "init $appId in $region")
    }

    fun report(channelId: String, url: String, ip: String, report: AllnetReport) {
        Log.i("AllnetDns", "report $channelId $url $ip $report")
    }

    fun dnsType(): Int = 0
}
