// Stand-in for the HeyTap app trace (com.heytap.trace), which is not in this checkout: it does nothing.
package com.heytap.trace

import com.heytap.nearx.tap.TraceSetting
import com.heytap.report.EventReporter

class AppTraceConfig(var enable: Boolean = false, var configCode: String = "") {
    fun enabled() = enable
}

class AppTrace(private val setting: TraceSetting) : EventReporter
