// Stand-in for the HeyTap cloud-config core (com.heytap.nearx.cloudconfig.info): build facts of the app.
package com.heytap.nearx.cloudconfig.info

class BuildInfo(val channelId: String, val buildNumber: String, val region: String)
