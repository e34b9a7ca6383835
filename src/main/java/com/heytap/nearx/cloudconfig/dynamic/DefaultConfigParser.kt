package com.heytap.nearx.cloudconfig.dynamic

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.api.ParserService

/**
 * Answers the config code and version of a service class as the controller knows them.
 */
class DefaultConfigParser(private val cloudConfigCtrl: Retrofit, private val logger: Logger) : ParserService {

    override fun getConfigInfo(service: Class<*>): Pair<String, Int> {
        // The lookup is only delegated; the log records the pair as the proxy manager returned it.
        val info = cloudConfigCtrl.proxyManager.getConfigInfo(service)
        logger.d("ConfigParser", "config of ${service.name} is $info")
        return info
    }
}
