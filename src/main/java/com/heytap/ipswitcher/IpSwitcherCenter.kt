/*
 * Connects the IP strategy configuration to the HTTP core. init registers this object for call
 * events, loads the product's strategy config, keeps it as the resolver and builds the stat
 * reporter. StrategyInterceptor, added by registerInterceptors, asks this object for each host's
 * strategy and each address's weight. Connection failures passed to onEvent mark the failing IP in
 * the resolver. Before init, both resolver and reporter are null, so lookups get "default" and
 * weight 0, and failures are ignored.
 */
package com.heytap.ipswitcher

import com.heytap.common.CallEvent
import com.heytap.common.event.Call
import com.heytap.common.event.CallEventListener
import com.heytap.ipswitcher.config.StrategyConfigFactory
import com.heytap.nearx.cloudconfig.Retrofit as CloudConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import java.net.InetSocketAddress

class IpSwitcherCenter : CallEventListener, IpSwitcher {

    /**
     * Volatile, so a resolver set in init becomes visible to threads that later run lookups or
     * call events.
     */
    @Volatile
    private var strategyResolver: IpSwitcher.StrategyResolver? = null

    /**
     * The config returned by the factory must also implement StrategyResolver; otherwise the cast
     * throws ClassCastException after load has already run.
     */
    override fun init(cloudConfigCtrl: CloudConfigCtrl, heytapCenter: HeyCenter, productId: String) {
        heytapCenter.registerEvent(this)
        val strategyConfig = StrategyConfigFactory.create(productId, heytapCenter, cloudConfigCtrl)
        strategyConfig.load()
        strategyResolver = strategyConfig as IpSwitcher.StrategyResolver
        statReporter = IpStatReporter(heytapCenter.getContext(), HttpStatHelper.APP_CODE, heytapCenter.getComponent(StatisticCallback::class.java), heytapCenter.getLogger())

    }

    override fun registerInterceptors(heytapCenter: HeyCenter) {
        heytapCenter.addLookupInterceptors(StrategyInterceptor(this, heytapCenter.getLogger()))
    }

    override fun onEvent(event: CallEvent, call: Call, vararg obj: Any?) {
        when (event) {
            CallEvent.CONNECTION_FAILED -> {
                // Acts only when the first extra argument is the failed socket address; the IP
                // string is empty when that address is unresolved.
                if (obj.isNotEmpty() && obj[0] is InetSocketAddress) {
                    (obj[0] as InetSocketAddress).let { address ->
                        val ip = address.address?.hostAddress.orEmpty()
                        strategyResolver?.markFailed(ip)
                        statReporter?.reportEvent("10002", "host" to address.address?.hostName.orEmpty(), "address" to ip)
                    }
                }
            }
            else -> {
            }
        }
    }

    @Volatile
    private var statReporter: IpStatReporter? = null

    fun getStatReporter(): IpStatReporter? {
        return statReporter
    }


    fun getStrategy(hostName: String): String {
        // Returns "default" when init has not set a resolver or when the resolver returns null.
        return strategyResolver?.resolve(hostName, false) ?: "default"
    }

    fun getWeight(address: String): Int {
        // An empty IP, such as one from an unresolved address, gets weight 0 without asking the
        // resolver.
        if (address.isEmpty()) {
            return 0
        }
        return strategyResolver?.weight(address) ?: 0
    }
}
