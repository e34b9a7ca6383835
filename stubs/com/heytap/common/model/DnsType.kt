// Stand-in for the HeyTap network core (com.heytap.common.model): the kinds of DNS answer.
package com.heytap.common.model

enum class DnsType(private val type: Int) {
    TYPE_LOCAL(0), TYPE_HTTP(1), TYPE_HTTP_ALLNET(3);

    fun value() = type
}
