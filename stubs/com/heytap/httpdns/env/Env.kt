// Stand-in for the HeyTap HTTP-DNS core (com.heytap.httpdns.env): server environment, config and shared resources.
package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.Logger
import com.heytap.common.api.DeviceResource
import com.heytap.common.iinterface.IDeviceInfo
import com.heytap.nearx.cloudconfig.Env
import java.util.concurrent.ExecutorService

open class EnvVar(val env: Env, val region: String)

class ServerEnvironment(env: Env, region: String) : EnvVar(env, region)

class HttpDnsConfig(
    private val enable: Boolean = false,
    private val region: String = "",
    private val innerWhiteList: List<String> = emptyList(),
    private val enableHttpDns: Boolean = enable,
    private val enableDnUnitSet: Boolean = false,
    private val appId: String = "",
    private val appVersion: String = ""
) {
    fun enabled() = enable
    fun region() = region
    fun innerWhiteList() = innerWhiteList
    fun enableHttpDns() = enableHttpDns
    fun enableDnUnitSet() = enableDnUnitSet
    fun appId() = appId
    fun appVersion() = appVersion
}

class DnsEnv(
    private val context: Context,
    private val logger: Logger,
    private val spConfig: SharedPreferences,
    private val deviceResource: DeviceResource,
    private val ioExecutor: ExecutorService
) {
    fun context() = context
    fun logger() = logger
    fun spConfig() = spConfig
    fun deviceInfo(): IDeviceInfo = deviceResource.deviceInfo()
    fun ioExecutor() = ioExecutor
}
