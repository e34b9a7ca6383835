// Stand-in for the HeyTap HTTP library (com.heytap.nearx.okhttp.extension): the settings of HeyInitializer.
package com.heytap.nearx.okhttp.extension

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IUnexpectedCallback
import com.heytap.httpdns.allnet.AllnetDnsConfig
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.http.detector.DetectListener
import com.heytap.nearx.okhttp.extension.api.IPv6Config
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.trace.AppTraceConfig
import java.util.concurrent.ExecutorService

class HeyConfig(val context: Context?) {
    var logLevel = LogLevel.LEVEL_INFO
    var logHook: Logger.ILogHook? = null
    var heyTapId: String? = null
    var appId = ""
    var statConfig = HttpStatConfig()
    var threadPool: ExecutorService? = null
    var iPv6Config = IPv6Config()
    var appTraceConfig = AppTraceConfig()
    var cloudProductId = ""
    var httpDnsConfig = HttpDnsConfig()
    var extDnsConf = AllnetDnsConfig()
    var apiEnv = Env.RELEASE
    var enableQuic = false
    var defUserAgent: String? = null
    var unexpectedCallback: IUnexpectedCallback? = null
    var cloudRegion = ""
    var channelId = ""
    var builderNum = ""
    var enableNetDetect = false
    var detectListener: DetectListener? = null
    var enableCollector = false

    override fun toString() = "HeyConfig(appId=$appId, cloudProductId=$cloudProductId, apiEnv=$apiEnv)"
}
