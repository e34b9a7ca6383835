// Stand-in for the HeyTap network detector (com.heytap.nearx.http.detector), which is not in this checkout.
package com.heytap.nearx.http.detector

interface DetectListener

class NetworkDetectorManager(val productId: String)
