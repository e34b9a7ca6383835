// Stand-in for the HeyTap HTTP library (com.heytap.nearx.okhttp.trace): the trace config service and interceptor.
package com.heytap.nearx.okhttp.trace

import com.heytap.common.Logger
import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.trace.AppTrace

interface TraceConfigService

class TraceInterceptor(private val logger: Logger, private val appTrace: AppTrace) : Interceptor
