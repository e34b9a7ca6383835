/*
 * Declares the local config store contract: a ConfigProvider and ConfigObserver that can also load
 * a ConfigResult for a given ConfigItem.
 */
package com.heytap.nearx.cloudconfig.datasource

import com.heytap.nearx.cloudconfig.api.ConfigObserver
import com.heytap.nearx.cloudconfig.api.ConfigProvider
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.result.ConfigResult

internal interface ConfigStoreContract : ConfigProvider, ConfigObserver {
    fun loadConfig(config: ConfigItem): ConfigResult
}
