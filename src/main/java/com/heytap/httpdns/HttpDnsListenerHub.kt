/*
 * Fans DNS update callbacks out to registered listeners, holding each one through a weak
 * reference. Registration and delivery can run on different threads, since iteration walks a
 * copy-on-write snapshot.
 */
package com.heytap.httpdns

import com.heytap.common.api.DnsListener
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object HttpDnsListenerHub : DnsListener {

    private val listeners = CopyOnWriteArrayList<WeakReference<DnsListener>>()

    fun addListener(listener: DnsListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * A listener that has been garbage-collected yields null from get() and is skipped, so it
     * silently stops receiving callbacks.
     */
    override fun onDnsUpdated(host: String, ips: List<String>) {
        for (ref in listeners) {
            ref.get()?.onDnsUpdated(host, ips)
        }
    }

    override fun onHostsUpdated(hosts: List<String>) {
        for (ref in listeners) {
            ref.get()?.onHostsUpdated(hosts)
        }
    }
}
