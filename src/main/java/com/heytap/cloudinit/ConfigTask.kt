package com.heytap.cloudinit

import com.heytap.httpdns.HttpDnsService

/**
 * Loads the DNS white list of a new service on the executor, updating it when it is due.
 */
internal class ConfigTask(private val service: HttpDnsService) : Runnable {
    /**
     * Each submission runs one white-list update; running it again repeats the call.
     */
    override fun run() {
        service.updateWhiteList(false, true)
    }
}
