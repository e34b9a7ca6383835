// Stand-in for the HeyTap network core (com.heytap.common.interceptor): one step of HeyCenter's DNS lookup chain.
package com.heytap.common.interceptor

import com.heytap.common.lookup.LookupRequest
import com.heytap.common.lookup.LookupResponse
import java.net.UnknownHostException

interface LookupInterceptor {
    @Throws(UnknownHostException::class)
    fun intercept(chain: Chain): LookupResponse

    interface Chain {
        fun request(): LookupRequest

        @Throws(UnknownHostException::class)
        fun proceed(request: LookupRequest): LookupResponse
    }
}
