// Stand-in for the HeyTap network core (com.heytap.common.iinterface): service and component interfaces of HeyCenter.
package com.heytap.common.iinterface

import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.HttpResponse
import com.heytap.nearx.taphttp.core.HeyCenter

interface IDeviceId

interface IDeviceInfo {
    fun carrier(): String

    fun deviceModel(): String

    fun osVersion(): String

    fun romVersion(): String
}

interface IDnsPreference

interface IExceptionHandler {
    fun onException(msg: String, throwable: Throwable)
}

interface IRequestHandler {
    fun doRequest(request: HttpRequest): HttpResponse
}

interface IUnexpectedCallback {
    fun onUnexpected(url: String, throwable: Throwable)
}

fun HeyCenter.setDefaultUserAgent(userAgent: String?) {
    this.defaultUserAgent = userAgent
}

fun HeyCenter.setUnexpectedCallback(callback: IUnexpectedCallback?) {
    this.unexpectedCallback = callback
}
