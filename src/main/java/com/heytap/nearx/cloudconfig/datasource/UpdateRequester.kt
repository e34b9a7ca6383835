/*
 * Builds a check-update request for cloud config items, sends it over HTTP and turns the reply
 * into a CheckUpdateConfigResponse. checkUpdate combines the given items with matchConditions
 * adjusted for the given version. requestUpdate encodes, gzips and URL-safe Base64-encodes that
 * request, then sends it as a query parameter on the URL made by buildUrl. A successful reply body
 * is ungzipped and decoded. A failed status, a missing body, an IOException or a TimeoutException
 * each produce a response holding only a code, plus an error log line.
 */
package com.heytap.nearx.cloudconfig.datasource

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigRequest
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.SystemCondition
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.gzip
import com.heytap.nearx.cloudconfig.bean.ungzip
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.util.Base64
import com.heytap.nearx.net.HttpClient
import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.HttpResponse
import java.io.IOException
import java.util.concurrent.TimeoutException

class UpdateRequester(
        private val client: HttpClient,
        private val logger: Logger,
        private val productId: String,
        private val matchConditions: MatchConditions
) {

    companion object {
        /**
         * HTTP Connect timeout.
         */
        private const val CONNECT_TIMEOUT: Int = 10 * 1000

        /**
         * HTTP Timeout for read operations.
         */
        private const val READ_TIMEOUT: Int = 10 * 1000

        private const val EXECUTION_COUNT: Int = -1

        /**
         * Request TAG log
         */
        private const val TAG: String = "Request"
    }

    /**
     * 检查[CloudConfigCtrl]是否有新版本需要更新
     **/
    fun checkUpdate(
            checkUpdateUrl: String,
            items: List<UpdateConfigItem>,
            version: Int
    ): CheckUpdateConfigResponse {
        // Every SystemCondition field and the custom params below come from this derived copy, not
        // from matchConditions itself.
        val conditions = matchConditions.copyWithVersion(version)
        val checkUpdateConfigRequest = CheckUpdateConfigRequest(
                items,
                productId,
                SystemCondition(conditions.channelId,
                        conditions.buildNumber,
                        conditions.romVersion,
                        conditions.osVersion,
                        conditions.deviceModel,
                        conditions.brand,
                        conditions.androidVersion,
                        conditions.carrier,
                        conditions.regionCode,
                        conditions.networkType,
                        conditions.versionCode),
                conditions.customParams)
        return requestUpdate(
                checkUpdateUrl, checkUpdateConfigRequest)

    }

    /**
     * 请求检查可更新配置接口
     **/
    private fun requestUpdate(
            url: String,
            request: CheckUpdateConfigRequest
    ): CheckUpdateConfigResponse {
        // 先将对象序列化并压缩，再进行 Base64编码
        val requestBody = Base64.getUrlEncoder().encodeToString(
                CheckUpdateConfigRequest.adapter.encode(request).gzip())
        // The encoded request travels in the URL rather than as a request body, so the URL grows
        // with the number of items.
        val requestUrl = buildUrl(url, requestBody)
        val httpRequest = HttpRequest.Builder()
                .url(requestUrl)
                .addHeader("cloud_conf_product_id", request.productId ?: "")
                .setTimeout(CONNECT_TIMEOUT, READ_TIMEOUT, EXECUTION_COUNT)
                .build()

        var httpResponse: HttpResponse? = null
        try {
            // If execute throws, httpResponse stays null, and the catch blocks fall back to code
            // -1.
            httpResponse = client.execute(httpRequest)
            // Both checks must pass: a successful status with a null body takes the error branch
            // and returns that status code.
            return if (httpResponse.isSuccess && httpResponse.body != null) {
                // The server body is gzip-compressed, so it is ungzipped before being decoded.
                val response = CheckUpdateConfigResponse.adapter
                        .decode(httpResponse.body!!.ungzip())
                this.logInfo("url: ${httpRequest.url} \n request: $request \n response: $response")
                response
            } else {
                val builder = StringBuilder()
                builder.append("url: ")
                        .append(httpRequest.url)
                        .append(" , request: ")
                        .append(request)
                        .append(" \n error response: code[")
                        .append(httpResponse.code)
                        .append("], reason: ")
                        .append(httpResponse.message)
                        .append(", \n header[")
                        .append(httpResponse.headers)
                        .append("],\n body:[")
                        .append(httpResponse.body?.let {
                            // Kotlin's String(ByteArray) decodes the bytes as UTF-8, so binary or
                            // gzipped error bodies are logged as garbled text.
                            String(it)
                        })
                        .append("] ")
                this.logError(builder.toString())
                // The caller gets a response that carries only the HTTP code, with no decoded
                // content.
                CheckUpdateConfigResponse(httpResponse.code)
            }
        } catch (e: IOException) {
            val builder = StringBuilder()
            builder.append("url: ")
                    .append(httpRequest.url)
                    .append(" , request: ")
                    .append(request)
                    .append(" \n error :")
                    .append(e)
                    .append(' ')
            this.logError(builder.toString())
            // httpResponse is set only once execute returns. An IOException raised later, for
            // example while ungzipping, therefore reports the real status code, while one thrown
            // by execute reports -1.
            return CheckUpdateConfigResponse(httpResponse?.code ?: -1)
        } catch (e: TimeoutException) {
            val builder = StringBuilder()
            builder.append("url: ")
                    .append(httpRequest.url)
                    .append(" , request: ")
                    .append(request)
                    .append(" \n error :")
                    .append(e)
                    .append("  ")
            this.logError(builder.toString())
            // Same fallback as above: -1 unless execute had already returned a response.
            return CheckUpdateConfigResponse(httpResponse?.code ?: -1)
        }
    }

    private fun buildUrl(url: String, requestBody: String): String {
        // The separator depends only on whether the URL contains a "?". For example, "/check"
        // becomes "/check?body=<b>&cloudConfigVersion=2.3.3", and "/check?a=1" becomes
        // "/check?a=1&body=<b>&cloudConfigVersion=2.3.3".
        return url + if (url.contains("?")) {
            '&'
        } else {
            '?'
        } + "body=" + requestBody + "&cloudConfigVersion=2.3.3"
    }

    /**
     * msg is turned into text with toString, so a null message is logged as "null". The tag
     * defaults to TAG.
     */
    private fun logInfo(msg: Any?, tag: String = TAG) {
        logger.i(tag, msg.toString())
    }

    /**
     * Same conversion as logInfo, but the message is written through logger.e.
     */
    private fun logError(msg: Any?, tag: String = TAG) {
        logger.e(tag, msg.toString())
    }
}
