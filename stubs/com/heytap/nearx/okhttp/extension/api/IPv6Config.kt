// Stand-in for the HeyTap HTTP library (com.heytap.nearx.okhttp.extension.api): IPv6 switcher settings.
package com.heytap.nearx.okhttp.extension.api

class IPv6Config(var useIpv6Switcher: Boolean = false, var ipv6ConfigCode: String = "")
