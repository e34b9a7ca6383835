// Stand-in for the HeyTap fork of OkHttp (com.heytap.nearx.okhttp3), which is not served: a client with its
// interceptors and connection pool, and no network of its own.
package com.heytap.nearx.okhttp3

interface Interceptor

open class ConnectionPool {
    /** Drops the pooled connections to the host; this pool holds none. */
    open fun evictByHost(host: String) {
    }
}

/**
 * This stub ignores the builder, so its interceptors never reach the client, unlike OkHttp, whose
 * client keeps them.
 */
open class OkHttpClient(builder: Builder = Builder()) {
    private val pool = ConnectionPool()

    open fun connectionPool(): ConnectionPool = pool

    class Builder {
        private val interceptors = ArrayList<Interceptor>()

        fun interceptors(): MutableList<Interceptor> = interceptors

        fun addInterceptor(interceptor: Interceptor) = apply { interceptors.add(interceptor) }

        fun build() = OkHttpClient(this)
    }
}
