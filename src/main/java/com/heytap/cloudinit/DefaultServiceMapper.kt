/*
 * Maps the retry URL and GSLB service classes to their config keys from HeyInitializer and any
 * other class to an empty key, with -1 as the second value in every case.
 */
package com.heytap.cloudinit

import com.heytap.nearx.cloudconfig.api.ConfigMapper
import com.heytap.nearx.tap.GslbService
import com.heytap.nearx.tap.RetryUrlService

class DefaultServiceMapper internal constructor() : ConfigMapper {

    override fun map(service: Class<*>): Pair<String, Int> {
        return when {
            (service == RetryUrlService::class.java) ->
                Pair(HeyInitializer.retryUrlKey, -1)
            (service == GslbService::class.java) ->
                Pair(HeyInitializer.gslbKey, -1)
            else -> Pair("", -1)
        }
    }
}
