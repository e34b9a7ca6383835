// Stand-in for the HeyTap network core (com.heytap.common.manager): storage names and device facts.
package com.heytap.common.manager

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.heytap.common.Logger
import com.heytap.common.api.DeviceResource
import com.heytap.common.iinterface.IDeviceId
import com.heytap.common.iinterface.IDeviceInfo

class AppStorageInfo(private val context: Context, private val logger: Logger, private val appId: String) {
    fun spFileName() = if (appId.isEmpty()) "net_okhttp_v3" else "net_okhttp_v3_$appId"

    /** The suffix of the DNS database of this app id. */
    fun dbFileName() = appId
}

class DeviceIdImpl(private val context: Context, private val logger: Logger, private val id: String) : IDeviceId

class DeviceInfoImpl(private val context: Context, private val logger: Logger) : IDeviceInfo, DeviceResource {
    override fun deviceInfo(): IDeviceInfo = this

    override fun carrier(): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkOperatorName.orEmpty()
    } catch (e: Exception) {
        ""
    }

    override fun deviceModel(): String = Build.MODEL.orEmpty()

    override fun osVersion(): String = Build.VERSION.RELEASE.orEmpty()

    override fun romVersion(): String = Build.DISPLAY.orEmpty()
}
