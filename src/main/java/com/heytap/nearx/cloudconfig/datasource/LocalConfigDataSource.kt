package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.dynamic.ConfigStateManager

/**
 * Local side of one product's configs: their store and the state of each config.
 */
internal class LocalConfigDataSource(context: Context, env: Env, productId: String, private val logger: Logger) {

    val dirConfig = LocalConfigStore(context, env, productId, "", "", logger, false)

    /**
     * Property initializers run in order, so dirConfig already exists when it is handed to
     * stateManager.
     */
    val stateManager = ConfigStateManager(this, dirConfig, logger)

    /**
     * The init block runs after both properties, so stateManager receives the cached configs
     * before any other call.
     */
    init {
        // The configs already stored on disk are known from the start.
        stateManager.onCacheConfigLoaded(dirConfig.listLocalConfigs().map { ConfigItem(it.configId, it.configType, it.configVersion) })
    }

    fun reportStatus(configId: String, configType: Int, version: Int) {
        logger.i("DataSource", "config $configId (type $configType) has version $version")
    }

    fun dispatchResult(item: ConfigItem) {
        logger.i("DataSource", "config ${item.configId} updated to version ${item.version}")
    }

    fun onFailure(throwable: Throwable) {
        logger.e("DataSource", throwable.message ?: "config failed", throwable)
    }
}
