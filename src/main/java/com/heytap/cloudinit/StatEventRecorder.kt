/*
 * Passes cloud config events to the statistics caller in HttpStatConfig; when no caller is set,
 * the safe call skips the event and nothing is recorded.
 */
package com.heytap.cloudinit

import android.content.Context
import com.heytap.nearx.cloudconfig.api.EventRecorder
import com.heytap.nearx.taphttp.statitics.HttpStatConfig

class StatEventRecorder internal constructor(private val statConfig: HttpStatConfig) : EventRecorder {

    override fun recordEvent(context: Context, code: Int, categoryId: String, eventId: String, map: Map<String, String>) {
        statConfig.statisticCaller?.recordCustomEvent(context, code, categoryId, eventId, map)
    }

}
