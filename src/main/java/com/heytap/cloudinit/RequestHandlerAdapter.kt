/*
 * Lets the cloud config client send its HTTP requests through an IRequestHandler. Each request is
 * passed straight to doRequest, and any IOException it throws reaches the caller.
 */
package com.heytap.cloudinit

import com.heytap.common.iinterface.IRequestHandler
import com.heytap.nearx.net.HttpClient as ICloudHttpClient
import com.heytap.nearx.net.HttpRequest as NetRequest
import com.heytap.nearx.net.HttpResponse as NetResponse
import java.io.IOException

class RequestHandlerAdapter internal constructor(private val delegate: IRequestHandler) : ICloudHttpClient {
    @Throws(IOException::class)
    override fun execute(request: NetRequest): NetResponse {
        return delegate.doRequest(request)
    }

}
