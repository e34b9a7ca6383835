package com.heytap.nearx.cloudconfig.observable

interface ErrorHandler {
    fun onError(e: Throwable)
}
