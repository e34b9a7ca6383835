// Stand-in for the HeyTap HTTP statistics (com.heytap.nearx.taphttp.statitics), which are not in this checkout.
package com.heytap.nearx.taphttp.statitics

import android.content.Context
import android.content.SharedPreferences
import com.heytap.nearx.taphttp.core.HeyCenter

interface StatisticCallback {
    fun recordCustomEvent(context: Context, code: Int, categoryId: String, eventId: String, map: Map<String, String>)
}

class HttpStatConfig(var enable: Boolean = false, var sampleRatio: Int = 0, var statisticCaller: StatisticCallback? = null)

class HttpStatHelper(private val center: HeyCenter, private val config: HttpStatConfig, private val sp: SharedPreferences) {
    companion object {
        const val APP_CODE = 0
    }
}

object TrackException {
    fun initExceptionProcess(context: Context?, appCode: Int) {
    }
}
