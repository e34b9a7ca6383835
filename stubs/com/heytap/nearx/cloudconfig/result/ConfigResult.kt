// Stand-in for the HeyTap cloud-config core (com.heytap.nearx.cloudconfig.result): the result of loading a config.
package com.heytap.nearx.cloudconfig.result

class ConfigResult(val configId: String, val version: Int, val path: String)
