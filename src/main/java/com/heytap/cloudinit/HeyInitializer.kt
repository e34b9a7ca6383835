/*
 * Wires an OkHttp builder and a HeyConfig into a new HeyCenter. initialize registers the device,
 * DNS, stats, tracing and QUIC parts synchronously, then hands PostInitTask to the executor, which
 * calls setupCloudConfig to build the cloud config client. The logger, the SharedPreferences file,
 * the DNS database and the executor created in initialize are shared by the services it builds.
 * setupCloudConfig picks one of four ConfigMapper classes from the IPv6 and trace flags, and all
 * four mappers read retryUrlKey and gslbKey from this object. The built client is then hooked into
 * the center through a version header provider and a response interceptor.
 */
package com.heytap.cloudinit

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IDeviceId
import com.heytap.common.iinterface.IDeviceInfo
import com.heytap.common.iinterface.IDnsPreference
import com.heytap.common.api.DeviceResource
import com.heytap.common.api.IHttpDns
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.setDefaultUserAgent
import com.heytap.common.iinterface.setUnexpectedCallback
import com.heytap.common.manager.AppStorageInfo
import com.heytap.common.manager.DeviceIdImpl
import com.heytap.common.manager.DeviceInfoImpl
import com.heytap.common.util.safe
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.HttpDnsService
import com.heytap.nearx.cloudconfig.Env as ApiEnv
import com.heytap.httpdns.env.ServerEnvironment
import com.heytap.ipswitcher.IpSwitcher
import com.heytap.ipswitcher.config.IpSwitcherConfigService
import com.heytap.nearx.cloudconfig.DefaultRegion
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.info.BuildInfo
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.okhttp.trace.TraceConfigService
import com.heytap.nearx.okhttp.trace.TraceInterceptor
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.tap.AppTraceFactory
import com.heytap.nearx.tap.DefaultRequestHandler
import com.heytap.nearx.tap.DnsPreference
import com.heytap.nearx.tap.GslbService
import com.heytap.nearx.tap.QuicComponent
import com.heytap.nearx.tap.RetryUrlService
import com.heytap.nearx.tap.Version
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.trace.AppTrace

object HeyInitializer {

    private const val LOG_TAG = "Httpdns"

    /**
     * All four mappers read this key at map time to name the RetryUrlService config; gslbKey below
     * plays the same role for GslbService.
     */
    internal var retryUrlKey = "RetryUrl"

    internal var gslbKey = "GSLB"

    fun initialize(
        builder: OkHttpClient.Builder,
        tapConfig: HeyConfig?
    ): HeyCenter? {
        // A null config returns null before anything is registered, while a config without a
        // context throws instead.
        tapConfig ?: return null
        if (tapConfig.context == null) {
            throw IllegalArgumentException("ensure you have set correct application Context !!")
        }
        val logger = Logger(tapConfig.logLevel)
        tapConfig.logHook?.run {
            logger.addLogHook(this)
        }
        val center = HeyCenter(tapConfig.context, logger)
        logger.d("HeyTap init", "config is $tapConfig")
        // These go into HeyCenter's static service registry. createCloudConfigBuilder later
        // fetches the IRequestHandler added here, so it must be registered before PostInitTask
        // runs.
        HeyCenter.addService(IDnsPreference::class.java, DnsPreference())
        HeyCenter.addService(IRequestHandler::class.java, DefaultRequestHandler())
        // One DeviceInfoImpl instance serves both as the IDeviceInfo service and as this center's
        // DeviceResource component.
        val deviceInfo = DeviceInfoImpl(tapConfig.context, logger)
        HeyCenter.addService(IDeviceInfo::class.java, deviceInfo)
        center.regComponent(DeviceResource::class.java, deviceInfo)
        center.regComponent(
            IDeviceId::class.java,
            DeviceIdImpl(tapConfig.context, logger, tapConfig.heyTapId.safe)
        )
        // For appId "news" the suffix is "_news"; an empty appId gives an empty suffix, so no lone
        // underscore is produced.
        val appIdSuffix = if (tapConfig.appId.isEmpty()) {
            tapConfig.appId
        } else {
            "_${tapConfig.appId}"
        }
        val storageInfo = AppStorageInfo(tapConfig.context, logger, tapConfig.appId)
        val sharedPreferences = tapConfig.context.getSharedPreferences(storageInfo.spFileName(), Context.MODE_PRIVATE)
        val httpDnsDao = HttpDnsDao.obtain(
            tapConfig.context,
            center.logger,
            storageInfo.dbFileName(),
            appIdSuffix
        )
        if (tapConfig.statConfig.enable) {
            center.regComponent(HttpStatHelper::class.java, HttpStatHelper(center, tapConfig.statConfig, sharedPreferences))
        }
        // Without a configured pool, the shared HeyCenter.IOExcPool runs both the DNS ConfigTask
        // and PostInitTask.
        val executor = tapConfig.threadPool ?: HeyCenter.IOExcPool
        val ipSwitcher = IpSwitcher.getInstance()
        if (tapConfig.iPv6Config.useIpv6Switcher) {
            ipSwitcher.registerInterceptors(center)
        }
        // With tracing on, any TraceInterceptor already on the builder is removed through the
        // iterator, which avoids a concurrent modification error. That list then holds a single
        // TraceInterceptor, which wraps the new AppTrace.
        val apm = if (tapConfig.appTraceConfig.enabled()) {
            AppTraceFactory.get(tapConfig.cloudProductId, logger).run {
                val apm = AppTrace(this)
                val interceptors = builder.interceptors()
                val interceptorIterator = interceptors.iterator()
                while (interceptorIterator.hasNext()) {
                    val interceptor = interceptorIterator.next()
                    if (interceptor is TraceInterceptor) {
                        interceptorIterator.remove()
                    }
                }
                builder.addInterceptor(TraceInterceptor(logger, apm))
                apm
            }
        } else {
            null
        }
        // HttpDnsService is created when either the HTTP DNS config or the external DNS config is
        // enabled; apm is null here when tracing is off.
        if (tapConfig.httpDnsConfig.enabled() || tapConfig.extDnsConf.enabled()) {
            val service = HttpDnsService(
                center,
                ServerEnvironment(tapConfig.apiEnv, tapConfig.httpDnsConfig.region()),
                tapConfig.httpDnsConfig,
                tapConfig.extDnsConf,
                httpDnsDao,
                sharedPreferences, apm, executor
            )
            executor.execute(ConfigTask(service))
            center.regComponent(IHttpDns::class.java, service)
        }

        if (tapConfig.enableQuic) {
            // Any Throwable from creating QuicComponent, errors as well as exceptions, is logged,
            // and initialization continues without the component.
            try {
                center.regComponent(QuicComponent::class.java, QuicComponent())
            } catch (e: Throwable) {
                logger.e("HeyTap init", e.message.safe)
            }
        }
        // PostInitTask runs on the executor, so the cloud config and the components it registers
        // may not exist yet when initialize returns.
        executor.execute(PostInitTask(tapConfig, center, ipSwitcher, logger))
        // A null or empty defUserAgent falls back to Version.userAgent().
        val ua = if (tapConfig.defUserAgent.isNullOrEmpty()) {
            Version.userAgent()
        } else {
            tapConfig.defUserAgent
        }
        center.setDefaultUserAgent(ua)
        if (tapConfig.unexpectedCallback != null) {
            center.setUnexpectedCallback(tapConfig.unexpectedCallback)
        }
        return center
    }

    /**
     * Returns null without building anything when cloudProductId is blank. Otherwise the two flags
     * pick the mapper and the service list: both on uses Ipv6TraceServiceMapper with four
     * services, IPv6 only uses Ipv6ServiceMapper, trace only uses TraceServiceMapper, and neither
     * uses DefaultServiceMapper. RetryUrlService and GslbService are requested in every branch.
     */
    internal fun setupCloudConfig(center: HeyCenter, config: HeyConfig) = with(config) {
        val context = center.context
        if (!cloudProductId.isBlank()) {
            val builder = createCloudConfigBuilder(
                cloudProductId, cloudRegion, apiEnv, channelId, builderNum,
                logLevel, center, statConfig
            )
            if (iPv6Config.useIpv6Switcher && appTraceConfig.enabled()) {
                builder.getMulti(
                    Ipv6TraceServiceMapper(iPv6Config, appTraceConfig),
                    IpSwitcherConfigService::class.java,
                    TraceConfigService::class.java,
                    RetryUrlService::class.java,
                    GslbService::class.java
                )
            } else if (iPv6Config.useIpv6Switcher) {
                builder.getMulti(
                    Ipv6ServiceMapper(iPv6Config),
                    IpSwitcherConfigService::class.java,
                    RetryUrlService::class.java,
                    GslbService::class.java
                )
            } else if (appTraceConfig.enabled()) {
                builder.getMulti(
                    TraceServiceMapper(appTraceConfig),
                    TraceConfigService::class.java,
                    RetryUrlService::class.java,
                    GslbService::class.java
                )
            } else {
                builder.getMulti(
                    DefaultServiceMapper(),
                    RetryUrlService::class.java,
                    GslbService::class.java
                )
            }
            builder.build(context)
        } else {
            null
        }
    }.let {
        if (it != null) {
            center.addResponseHeaderInterceptors(ConfVersionInterceptor(it, center, config.cloudProductId))
            center.addRequestHeaderHandle(ConfHeaderProvider(it))
        }
        it
    }


    /**
     * Builds in Env.TEST when apiEnv is a test environment and in RELEASE otherwise, with stats,
     * errors and HTTP requests routed through this package's adapters.
     */
    private fun createCloudConfigBuilder(
        cloudProductId: String,
        cloudRegion: String,
        apiEnv: ApiEnv,
        channel: String,
        builderNum: String,
        logLevel: LogLevel,
        center: HeyCenter,
        statConfig: HttpStatConfig
    ) = Retrofit.Builder()
        .appId(cloudProductId)
        .region(DefaultRegion())
        .env(if (apiEnv.isTestEnv()) Env.TEST else Env.RELEASE)
        .logLevel(logLevel).fileManager(BuildInfo(channel, builderNum, cloudRegion))
        .eventRecorder(StatEventRecorder(statConfig), statConfig.sampleRatio)
        .exceptionCallback(ExceptionCallbackForwarder(center))
        .requestHandler(
            RequestHandlerAdapter(HeyCenter.getService(IRequestHandler::class.java))
        )


}
