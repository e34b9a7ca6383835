package com.heytap.nearx.cloudconfig.observable

interface Disposable {
    fun dispose()
}
