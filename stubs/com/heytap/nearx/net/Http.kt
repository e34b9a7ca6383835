// Stand-in for the HeyTap cloud-config core (com.heytap.nearx.net): an HTTP request, its response and a client.
package com.heytap.nearx.net

interface HttpClient {
    fun execute(request: HttpRequest): HttpResponse
}

class HttpRequest private constructor(
    val url: String,
    val headers: Map<String, String>,
    val connectTimeout: Int,
    val readTimeout: Int
) {
    class Builder {
        private var url = ""
        private val headers = LinkedHashMap<String, String>()
        private var connectTimeout = 10_000
        private var readTimeout = 10_000

        fun url(url: String) = apply { this.url = url }

        fun addHeader(name: String, value: String) = apply { headers[name] = value }

        fun setTimeout(connectTimeout: Int, readTimeout: Int, executionCount: Int) = apply {
            this.connectTimeout = connectTimeout
            this.readTimeout = readTimeout
        }

        fun build() = HttpRequest(url, headers, connectTimeout, readTimeout)
    }
}

class HttpResponse(val code: Int, val message: String, val headers: Map<String, String>, val body: ByteArray?) {
    val isSuccess: Boolean get() = code in 200..299
}
