/*
 * Builds the request headers for every call: the cloud config's app id and local version, plus a
 * user agent string from Version.
 */
package com.heytap.cloudinit

import com.heytap.common.api.RequestHeaderHandler
import com.heytap.common.util.safe
import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.tap.Version

class ConfHeaderProvider internal constructor(
    val cloudConfig: Retrofit
) : RequestHeaderHandler {

    override fun getHeaders(url: String): Map<String, String> {
        val appIdAndVersion = cloudConfig.getAppIdAndLocalVersion()
        // App id "abc" with local version 7 gives "abc:7".
        return mapOf(Pair("TAP-APP-CONF-VER", "${appIdAndVersion.first}:${appIdAndVersion.second}".safe), Pair("GSLB-OKHTTP", Version.userAgent()))
    }

}
