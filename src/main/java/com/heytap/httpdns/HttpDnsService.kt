/*
 * Wires the HTTP DNS pieces together around one HeyCenter and exposes them through IHttpDns. The
 * constructor builds the shared DnsEnv, the server-host manager, the white-list checker and, when
 * HTTP DNS is enabled, the cache, domain-unit and DNS-list managers, then registers lookup
 * interceptors and request and response header hooks with HeyCenter. Connection and DNS results
 * reported back are written to the DAO and may trigger cache refreshes on the IO executor. Every
 * member that uses the nullable managers returns false, null or does nothing when HTTP DNS is
 * disabled.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import com.heytap.common.api.DeviceResource
import com.heytap.common.api.IHttpDns
import com.heytap.common.api.IpAddressVerifier
import com.heytap.common.api.RequestHeaderHandler
import com.heytap.common.api.ResponseHeaderInterceptor
import com.heytap.common.model.DnsType
import com.heytap.common.util.StringUtil
import com.heytap.common.util.TimeUtil
import com.heytap.report.EventReporter
import com.heytap.httpdns.allnet.AllnetDnsConfig
import com.heytap.httpdns.allnet.AllnetDnsManager
import com.heytap.httpdns.cache.DnsCacheInterceptor
import com.heytap.httpdns.cache.DnsCacheManager
import com.heytap.httpdns.command.GslbHandler
import com.heytap.httpdns.env.DnsEnv
import com.heytap.httpdns.env.EnvVar
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsListManager
import com.heytap.httpdns.domainUnit.DomainUnitManager
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHost
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.WhiteListChecker
import com.heytap.httpdns.whilteList.WhiteListInterceptor
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import okhttp3.httpdns.IpInfo
import java.util.concurrent.ExecutorService

class HttpDnsService(
    private val heyCenter: HeyCenter,
    private val envVar: EnvVar,
    private val httpDnsConfig: HttpDnsConfig,
    private val allnetDnsConfig: AllnetDnsConfig,
    private val dnsDao: HttpDnsDao,
    private val spConfig: SharedPreferences,
    private val eventReporter: EventReporter?,
    private val executor: ExecutorService?
) : IHttpDns {
    private val dnsEnv: DnsEnv
    /**
     * These four stay null unless httpDnsConfig.enableHttpDns() was true at construction;
     * serverHostManager is always assigned in init.
     */
    private var dnsCacheManager: DnsCacheManager? = null
    private var domainUnitManager: DomainUnitManager? = null
    private var dnsListManager: DnsListManager? = null
    private var serverHostManager: ServerHostManager? = null
    private val whiteListChecker: WhiteListChecker
    val gslbHandler: GslbHandler by lazy { GslbHandler(this) }

    init {
        // The !! throws during construction if HeyCenter has no DeviceResource component
        // registered.
        val deviceResource = heyCenter.getComponent(DeviceResource::class.java)!!
        val statHelper = heyCenter.getComponent(HttpStatHelper::class.java)
        dnsEnv = DnsEnv(
            heyCenter.context,
            heyCenter.logger,
            spConfig,
            deviceResource,
            executor ?: HeyCenter.IOExcPool
        )
        // Must be assigned before dnsServiceClient is first read, because its initializer
        // dereferences serverHostManager with !!.
        serverHostManager = ServerHostManager(
            envVar,
            httpDnsConfig,
            dnsEnv,
            dnsDao,
            statHelper
        )
        // Passing it to WhiteListChecker below reads the delegate, creating the single client that
        // DnsCacheManager later receives as well.
        val dnsServiceClient by lazy {
            DnsServerClient(
                envVar,
                dnsEnv.logger(),
                eventReporter,
                DnsServerHost.create(envVar, serverHostManager!!)
            )
        }
        whiteListChecker = WhiteListChecker(
            envVar,
            httpDnsConfig,
            dnsEnv,
            dnsDao,
            dnsServiceClient,
            statHelper
        )
        // Loading the built-in white list is queued on the IO executor rather than done inside the
        // constructor.
        dnsEnv.ioExecutor().execute { whiteListChecker.loadWhiteList(httpDnsConfig.innerWhiteList()) }
        heyCenter.addLookupInterceptors(WhiteListInterceptor(whiteListChecker, heyCenter.logger))
        // The cache interceptor and managers are only created under this flag, so with it off
        // lookups go through the white-list interceptor alone.
        if (httpDnsConfig.enableHttpDns()) {
            dnsCacheManager = DnsCacheManager(
                envVar,
                httpDnsConfig,
                dnsEnv,
                dnsDao,
                dnsServiceClient,
                statHelper
            )
            heyCenter.addLookupInterceptors(
                DnsCacheInterceptor(
                    dnsCacheManager!!,
                    heyCenter.logger,
                    allnetDnsConfig.enabled()
                )
            )
            domainUnitManager = DomainUnitManager(
                httpDnsConfig,
                dnsEnv,
                dnsDao,
                statHelper
            )
            dnsListManager = DnsListManager(httpDnsConfig, dnsEnv, dnsDao)
        }
        if (allnetDnsConfig.enabled()) {
            val context = dnsEnv.context()
            AllnetDnsManager.init(
                context,
                allnetDnsConfig.appId(),
                allnetDnsConfig.appSecret(),
                allnetDnsConfig.region(),
                executor ?: HeyCenter.IOExcPool
            )
        }
        heyCenter.addRequestHeaderHandle(object : RequestHeaderHandler {
            override fun getHeaders(url: String): Map<String, String> = buildRequestHeaders(url)
        })
        heyCenter.addResponseHeaderInterceptors(object : ResponseHeaderInterceptor {
            override fun onResponseHeader(url: String, headerGet: (String) -> String?) {
                handleGslbHeader(url, headerGet)
            }
        })
    }

    fun getWhiteListChecker() = whiteListChecker

    override fun checkWhiteList(host: String) {
        whiteListChecker.checkHost(host)
    }

    override fun reportConnResult(host: String, port: Int?, connIp: String, success: Boolean, errorMsg: String) {
        if (!isWhiteListed(host)) {
            return
        }
        // Without a cache entry or cache manager a fresh HTTP-type AddressInfo is built, so
        // nothing matches and an empty list is written.
        val info = dnsCacheManager?.getAddressInfo(host) ?: AddressInfo(
            host,
            DnsType.TYPE_HTTP.value(),
            StringUtil.nullToEmpty(dnsEnv.deviceInfo().carrier())
        )
        val carrier = dnsEnv.deviceInfo().carrier()

        // Read on the calling thread so the queued refresh below uses the unit set as it was at
        // report time.
        val dnSet = StringUtil.nullToEmpty(dnsCacheManager?.getDnUnitSet(host))

        val targetInfo = info.ipList.filter {
            val inetAddressList = it.inetAddressList?.map { it.hostAddress }
            it.carrier.contains(carrier) && inetAddressList?.contains(connIp) == true
        }.filter {
            port == null || it.port == port
        }
        val modifyIps = mutableListOf<IpInfo>()
        targetInfo.forEach {
            if (success) {
                info.setLatelyIp(it)
                if (it.markSuccess()) {
                    modifyIps.add(it)
                    dnsEnv.logger().i("HttpDnsCore", "mark ip success:$it")
                }
            } else {
                it.markFailed(1, TimeUtil.currentTime(), errorMsg)
                dnsEnv.logger().w("HttpDnsCore", "mark IP failed:$it")
                modifyIps.add(it)
            }
        }
        dnsDao.updateIpInfo(modifyIps)
        dnsEnv.ioExecutor().execute {
            if (!info.isAddressAvailable() && !success) {
                dnsEnv.logger().w("HttpDnsCore", "refresh dns dnSet $dnSet for has not available ip info")
                // When unit sets are enabled, a host with an empty unit set is not refreshed.
                if (!httpDnsConfig.enableDnUnitSet() || dnSet.isNotEmpty()) {
                    dnsCacheManager?.refreshAddress(info, false, false, false)
                }
            }
        }
    }

    override fun reportDnsResult(
        url: String,
        ip: String,
        type: Int,
        success: Boolean,
        isFromCache: Boolean,
        error: String
    ) {
        // Only the allnet DNS type is handled; every other type is ignored. The report is
        // forwarded only when allnet DNS is enabled.
        if (type == DnsType.TYPE_HTTP_ALLNET.value()) {
            val report = AllnetReport()
            report.setFromCache(isFromCache)
            report.setSuccess(success)
            report.setErrorMsg(error)
            if (allnetDnsConfig.enabled()) {
                AllnetDnsManager.report(allnetDnsConfig.channelId(), url, ip, report)
            }
        }
    }

    /**
     * Invoked from the response-header interceptor registered in init; responses without the
     * TAP-GSLB header are ignored.
     */
    fun handleGslbHeader(url: String, headerGet: (String) -> String?) {
        headerGet("TAP-GSLB")?.let {
            gslbHandler.handleResponse(Uri.parse(url), it)
        }
    }

    fun updateDnsCache(
        host: String,
        dnUnitSet: String,
        ttl: Long,
        type: String,
        report: Boolean
    ): Boolean {
        // The host is refreshed only after the unit set was accepted; a null cache manager or a
        // rejected update gives false.
        var result =
            dnsCacheManager?.updateDnUnitSet(host, dnUnitSet, ttl, type, report) ?: false
        if (result) {
            result = dnsCacheManager?.refreshHost(host, false, true, false) ?: false
        }
        return result
    }

    /**
     * A forced refresh runs on the calling thread and returns its result. An unforced one is
     * queued with force false and returns false at once, as does a missing cache manager.
     */
    fun refreshHost(host: String, force: Boolean): Boolean {
        return dnsCacheManager?.let {
            if (force) {
                it.refreshHost(host, false, true, true)
            } else {
                dnsEnv.ioExecutor().execute {
                    it.refreshHost(host, false, true, force)
                }
                false
            }
        } ?: false
    }

    /**
     * With sync set the white-list update runs on the caller's thread and its result is returned;
     * otherwise it is queued and false is returned.
     */
    fun updateWhiteList(force: Boolean, sync: Boolean): Boolean {
        // Runs the update only when forced or when the checker reports it is due; otherwise it
        // yields false without contacting anything.
        val runnable = {
            if (force || whiteListChecker.needUpdate()) {
                whiteListChecker.updateWhiteList()
            } else {
                false
            }
        }

        return if (sync) {
            runnable.invoke()
        } else {
            // The Boolean result is discarded here; InvokeRunnable only adapts the lambda to
            // Runnable.
            dnsEnv.ioExecutor().execute(InvokeRunnable(runnable))
            false
        }
    }

    /**
     * Checks run in order: HTTP DNS off gives 0, a white-listed host gives 1, a literal IP address
     * gives 0, then allnet decides if enabled, else 0. A white-listed host wins even if it is an
     * IP literal.
     */
    override fun getDnsType(host: String): Int {
        if (!httpDnsConfig.enableHttpDns()) {
            return 0
        }
        val ipAddressVerifier = HeyCenter.getService(IpAddressVerifier::class.java)

        return if (isWhiteListed(host)) {
            1
        } else if (ipAddressVerifier?.verifyAsIpAddress(host) == true) {
            0
        } else if (allnetDnsConfig.enabled()) {
            AllnetDnsManager.dnsType()
        } else {
            0
        }
    }

    fun getDnsCacheManager() = dnsCacheManager

    fun refreshHostInCache(host: String, report: Boolean) =
        dnsCacheManager?.refreshHost(host, false, report, false) ?: false

    fun getDnsEnv() = dnsEnv

    /**
     * Example: for a host not forced to local DNS whose cached unit set equals the default,
     * TAP-SET is sent empty; a non-default set is sent as is. Hosts forced to local DNS get no
     * TAP-SET at all. GSLB headers are merged afterwards and can overwrite TAP-SET, and Route-Data
     * is written last.
     */
    fun buildRequestHeaders(url: String): Map<String, String> {
        val host = Uri.parse(url).host
        if (host.isNullOrEmpty()) {
            return emptyMap()
        }
        val headers = mutableMapOf<String, String>()
        if (!isForceLocalDns(host)) {
            headers["TAP-SET"] = ""
            getDnUnitSet(host)?.let {
                if (it != DomainUnitManager.defaultUnitSet()) {
                    headers["TAP-SET"] = it
                }
            }
        }
        headers.putAll(gslbHandler.requestHeaders(host))
        headers["Route-Data"] = buildRouteData()
        return headers
    }

    fun getServerHostManager() = serverHostManager

    fun isWhiteListed(host: String) = whiteListChecker.isInWhiteList(host)

    fun resetWhiteList() = whiteListChecker.reset()

    fun getDnUnitSet(host: String): String? {
        return dnsCacheManager?.getDnUnitSet(host)
    }

    /**
     * The flag is stored per host under a key that ends with the host name, and defaults to false
     * when absent.
     */
    private fun isForceLocalDns(host: String): Boolean {
        val spConfig = dnsEnv.spConfig()
        return spConfig.getBoolean("gslb_force_local_dns_$host", false)
    }

    // Fields joined by \u0001, then Base64 encoded without line wrapping.
    private fun buildRouteData(): String {
        // Seven fields in fixed order: a leading 1, device model, app id, OS version, ROM version,
        // region and app version.
        val routeData = "1\u0001${dnsEnv.deviceInfo().deviceModel()}\u0001${httpDnsConfig.appId()}" +
                "\u0001${dnsEnv.deviceInfo().osVersion()}\u0001${dnsEnv.deviceInfo().romVersion()}\u0001${httpDnsConfig.region()}" +
                "\u0001${httpDnsConfig.appVersion()}"
        return String(
            Base64.encode(routeData.toByteArray(Charsets.UTF_8), Base64.DEFAULT or Base64.NO_WRAP),
            Charsets.UTF_8
        )
    }

    private class InvokeRunnable(val block: () -> Any?) : Runnable {
        override fun run() {
            block.invoke()
        }
    }
}
