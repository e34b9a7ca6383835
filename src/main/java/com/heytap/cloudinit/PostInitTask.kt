/*
 * Finishes initialization on the executor thread. It builds the cloud config client through
 * HeyInitializer.setupCloudConfig, then binds that one instance to each enabled feature: the IPv6
 * switcher, app tracing, network detection, the config component and the config listener. When the
 * collector flag is set, it also starts exception collection.
 */
package com.heytap.cloudinit

import com.heytap.common.Logger
import com.heytap.ipswitcher.IpSwitcher
import com.heytap.nearx.http.detector.DetectListener
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.tap.AppTraceFactory
import com.heytap.nearx.tap.ConfigComponent
import com.heytap.nearx.tap.ConfigComponentFactory
import com.heytap.nearx.tap.ConfigListenerFactory
import com.heytap.nearx.tap.NetworkDetectorFactory
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.TrackException

internal class PostInitTask(
    val config: HeyConfig,
    val center: HeyCenter,
    val ipSwitcher: IpSwitcher,
    val logger: Logger
) : Runnable {

    override fun run() {
        // cloudConfig is null when cloudProductId is blank, so the !! uses below assume a
        // non-blank id whenever those features are on.
        val cloudConfig = HeyInitializer.setupCloudConfig(center, config)
        if (config.iPv6Config.useIpv6Switcher) {
            ipSwitcher.init(
                cloudConfig!!,
                center,
                config.cloudProductId
            )
        }
        if (config.appTraceConfig.enabled()) {
            AppTraceFactory.get(config.cloudProductId, logger)
                .bindCloudConfig(cloudConfig!!)
        }

        if (config.enableNetDetect) {
            // Here even a null cloudConfig is caught, and the detect listener is registered only
            // after the detector itself was created.
            try {
                val networkDetectorManager =
                    NetworkDetectorFactory.create(config.context, config.cloudProductId, cloudConfig!!)
                center.regComponent(NetworkDetectorManager::class.java, networkDetectorManager)
                config.detectListener?.let {
                    center.regComponent(DetectListener::class.java, it)
                }
            } catch (e: Throwable) {
                // network detection is optional, failures are ignored
            }
        }
        if (!config.cloudProductId.isBlank()) {
            // The component is registered on the center before it is bound to the cloud config.
            val configComponent = ConfigComponentFactory.get(config.cloudProductId)
            center.regComponent(ConfigComponent::class.java, configComponent)
            configComponent.bindCloudConfig(cloudConfig!!)
        }

        if (!config.cloudProductId.isBlank()) {
            ConfigListenerFactory.get(config.cloudProductId)
                .bindCloudConfig(cloudConfig!!, center)
        }

        if (config.enableCollector) {
            // Exception collection does not depend on the cloud config and runs even when
            // cloudProductId is blank.
            TrackException.initExceptionProcess(config.context, HttpStatHelper.APP_CODE)
        }

    }


}
