/*
 * Every callback body is empty, so an instance on its own ignores all config state events.
 * Subclasses replace only the callbacks they override.
 */
package com.heytap.nearx.cloudconfig.dynamic

import com.heytap.nearx.cloudconfig.api.ConfigStateListener
import com.heytap.nearx.cloudconfig.bean.ConfigItem

/**
 * No-op [ConfigStateListener]; subclasses override only the callbacks they need.
 */
open class EmptyConfigStateListener : ConfigStateListener {

    override fun onCacheConfigLoaded(configList: List<ConfigItem>) {
    }

    override fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String) {
    }

    /**
     * Load failures, including the throwable, are dropped unless a subclass overrides this.
     */
    override fun onConfigLoadFailed(configType: Int, configId: String, step: Int, throwable: Throwable?) {
    }

    override fun onConfigNewVersion(configType: Int, configId: String, version: Int) {
    }

    override fun onNetworkTypeChanged(networkType: String) {
    }

    /**
     * The callback is discarded rather than stored, so a subclass that needs chained listeners
     * must keep them itself.
     */
    override fun addStateListener(callback: ConfigStateListener) {
    }

    override fun onConfigVersionChecking(configId: String) {
    }

    override fun onConfigLoading(configType: Int, configId: String, step: Int) {
    }

    override fun onConfigBuildAndPreload(configIdList: List<String>) {
    }

    override fun onHardCodeLoaded(configList: MutableList<ConfigItem>) {
    }
}
