/*
 * Forwards cloud config error reports to the center's IExceptionHandler component; when
 * getComponent yields null, the report is dropped.
 */
package com.heytap.cloudinit

import com.heytap.common.iinterface.IExceptionHandler
import com.heytap.nearx.cloudconfig.api.ExceptionCallback
import com.heytap.nearx.taphttp.core.HeyCenter

class ExceptionCallbackForwarder internal constructor(val center: HeyCenter) : ExceptionCallback {

    override fun reportError(msg: String, throwable: Throwable) {
        center.getComponent(IExceptionHandler::class.java)?.onException(msg, throwable)
    }

}
