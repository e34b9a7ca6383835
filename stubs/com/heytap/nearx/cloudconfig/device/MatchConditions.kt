// Stand-in for the HeyTap cloud-config core (com.heytap.nearx.cloudconfig.device): the device conditions a config matches.
package com.heytap.nearx.cloudconfig.device

data class MatchConditions(
    val channelId: String = "",
    val buildNumber: String = "",
    val romVersion: String = "",
    val osVersion: String = "",
    val deviceModel: String = "",
    val brand: String = "",
    val androidVersion: String = "",
    val carrier: String = "",
    val regionCode: String = "",
    val networkType: String = "",
    val versionCode: Int = 0,
    val customParams: Map<String, String> = emptyMap()
) {
    fun copyWithVersion(version: Int) = copy(versionCode = version)
}
