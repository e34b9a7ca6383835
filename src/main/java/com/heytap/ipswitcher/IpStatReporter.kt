/*
 * Reports IP-strategy events: reportEvent only writes the event name and its key/value pairs to
 * the logger, and does nothing when no logger was given.
 */
package com.heytap.ipswitcher

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class IpStatReporter(
        val context: Context,
        private val appCode: Int = HttpStatHelper.APP_CODE,
        private val statisticCallback: StatisticCallback?,
        private val logger: Logger?,
        private val executor: Executor = Executors.newSingleThreadExecutor()) {

    private val packageName: String by lazy {
        context.packageName
    }

    /**
     * Resolved on first access, and any Throwable from the package lookup yields 0.
     */
    private val versionCode: Int by lazy {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Throwable) {
            0
        }
    }

    fun reportEvent(event: String, vararg keyValue: Pair<String, String>) {
        logger?.log(tag = "IPv6 StatHandler", msg = "event $event,value ${keyValue.toList().toString()}")
    }
}
