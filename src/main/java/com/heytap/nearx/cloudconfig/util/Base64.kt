package com.heytap.nearx.cloudconfig.util

object Base64 {
    /**
     * URL-safe alphabet ('-' and '_' in place of '+' and '/'), with '=' padding kept.
     */
    fun getUrlEncoder(): java.util.Base64.Encoder = java.util.Base64.getUrlEncoder()
}
