/*
 * Reads the config version header from each response and passes its version to the cloud config
 * only when the header names this product.
 */
package com.heytap.cloudinit

import com.heytap.common.api.ResponseHeaderInterceptor
import com.heytap.common.util.safe
import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.taphttp.core.HeyCenter

class ConfVersionInterceptor internal constructor(
    val cloudConfig: Retrofit,
    val center: HeyCenter, val productId: String
) : ResponseHeaderInterceptor {

    override fun onResponseHeader(url: String, headerGet: (String) -> String?) {
        // Header "news:12" splits into ["news", "12"] and updates the version to 12 only if
        // productId is "news"; a value without a colon gives one part and is ignored.
        headerGet("TAP-APP-CONF-VER")?.split(":")?.run {
            if (this.size >= 2) {
                val product = this.first()
                val version = this[1].toIntOrNull().safe

                if (product == productId) {
                    cloudConfig.updateConfVer(version)
                }
            }
        }

    }

}
