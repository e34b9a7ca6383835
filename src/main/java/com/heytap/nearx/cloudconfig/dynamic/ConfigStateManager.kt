/*
 * Keeps one ConfigTrace per config id in a concurrent map and updates it as config events arrive.
 * Each event finds or creates that trace, writes fields such as status, step, version and path,
 * and then forwards the same event to every registered listener. Version and update events also
 * reach LocalConfigDataSource. Cache and update events save versions into LocalConfigStore.
 * Preload ids are kept in a separate list, and a trace's isPreload depends on whether its id is in
 * that list when the trace is created or refreshed.
 */
package com.heytap.nearx.cloudconfig.dynamic

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.api.ConfigStateListener
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.datasource.LocalConfigDataSource
import com.heytap.nearx.cloudconfig.datasource.LocalConfigStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 配置请求状态管理类
 * 功能：管理配置请求的整个生命周期，处理各种状态变更和事件分发
 * 线程安全：使用线程安全的集合确保多线程安全
 */
internal class ConfigStateManager(
    private val callback: LocalConfigDataSource, // 本地配置数据源回调
    private val dirConfig: LocalConfigStore, // 本地配置存储
    private val logger: Logger // 日志记录器
) : ConfigStateListener {

    // 存储需要预加载的配置ID列表（线程安全）
    private val preloadIds = CopyOnWriteArrayList<String>()
    // 存储所有配置的跟踪信息（线程安全）
    private val configTraces = ConcurrentHashMap<String, ConfigTrace>()
    // 存储所有注册的状态监听器（线程安全）
    private val stateListeners = CopyOnWriteArrayList<ConfigStateListener>()

    // 记录信息日志
    private fun logInfo(msg: String) {
        logger.info("ConfigState", msg)
    }

    // 记录警告日志
    private fun logWarning(msg: String) {
        logger.warn("ConfigState", msg)
    }

    // 获取当前所有跟踪的配置ID列表
    fun getConfigIds(): List<String> {
        // With no traces, the caller gets the preloadIds list instance itself rather than a merged
        // copy.
        if (configTraces.isEmpty()) return preloadIds
        // The map's key order is not fixed, so traced ids that are not preloaded come out in no
        // set order.
        val addTraceIds = configTraces.keys.filter { !preloadIds.contains(it) }
        // Example: preloadIds [a, b] and traces {b, c} give [a, b, c], with preload ids first and
        // no duplicates.
        return preloadIds + addTraceIds
    }

    // 配置出现新版本时的回调
    override fun onConfigNewVersion(configType: Int, configId: String, version: Int) {
        // 如果配置跟踪不存在，则创建新的跟踪
        if (configTraces[configId] == null) {
            // putIfAbsent keeps the trace stored first when two callbacks for the same id race,
            // so no update written to it is lost.
            configTraces.putIfAbsent(configId, ConfigTrace(dirConfig, configId))
            // This log runs even when another thread's putIfAbsent won and the new trace was
            // dropped.
            logInfo("new Trace[$configId] is create when onConfigNewVersion....")
        }
        // 更新配置跟踪信息
        configTraces[configId]?.let {
            // The map is read again so the trace actually stored is the one updated, whichever
            // thread created it.
            it.configType = configType
            it.status = 20
        }
        // 通知所有监听器
        stateListeners.toList().forEach {
            // Listeners are called on a copy of the list, so listeners added during dispatch wait
            // for the next event.
            it.onConfigNewVersion(configType, configId, version)
        }

        // 上报版本
        callback.reportStatus(configId, configType, version)
    }

    // 配置更新完成时的回调
    override fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String) {
        logInfo("onConfigUpdated .. [$configId, $configType, $version] -> $path")
        // 如果路径不为空，保存配置版本信息
        if (path.isNotEmpty()) {
            // An empty path skips saving the version, but the trace below still takes that
            // version.
            dirConfig.putConfigVersion(configId, version)
        }
        // 如果配置跟踪不存在，则创建新的跟踪
        if (configTraces[configId] == null) {
            configTraces.putIfAbsent(configId, ConfigTrace(dirConfig, configId))
            logInfo("new Trace[$configId] is create when onConfigUpdated....")
        }
        // 更新配置跟踪信息
        configTraces[configId]?.let {
            it.configType = configType
            it.path = path
            it.version = version
            // Example: version 3 sets 101, while version 0 or a negative version sets -8.
            it.status = if (version > 0) 101 else -8
        }

        // 通知所有监听器
        stateListeners.toList().forEach {
            // Listeners run before dispatchResult, and the ConfigItem sent there carries id, type
            // and version but not path.
            it.onConfigUpdated(configType, configId, version, path)
        }
        // 分发结果到回调
        callback.dispatchResult(ConfigItem(configId, configType, version))
    }

    // 配置加载失败时的回调
    override fun onConfigLoadFailed(configType: Int, configId: String, step: Int, throwable: Throwable?) {
        // A null throwable is printed as "null" here.
        logWarning("onConfig loading failed.. [$configId, $configType] -> $step(message:$throwable)")
        // 更新配置跟踪信息
        configTraces[configId]?.let {
            // Unlike the other events, this creates no trace, so an unknown id goes straight to
            // listeners and the failure callback.
            it.step = step
            it.status = 200
        }
        // 通知所有监听器
        stateListeners.toList().forEach {
            // Listeners get the throwable as passed, even null, while the callback below gets an
            // IllegalStateException naming the step instead of null.
            it.onConfigLoadFailed(configType, configId, step, throwable)
        }
        // 直接分发失败回调
        callback.onFailure(throwable ?: IllegalStateException("download failed, current step is $step"))
    }

    // 添加状态监听器
    override fun addStateListener(callback: ConfigStateListener) {
        // A listener already present by equals is not added a second time.
        if (!stateListeners.contains(callback)) {
            stateListeners.add(callback)
        }
    }

    // 网络类型变化回调
    override fun onNetworkTypeChanged(networkType: String) {
        // This only forwards the event; no trace changes.
        stateListeners.toList().forEach {
            it.onNetworkTypeChanged(networkType)
        }
    }

    // 缓存配置加载完成回调
    override fun onCacheConfigLoaded(configList: List<ConfigItem>) {
        logInfo("onConfig cached .. $configList")
        // Each cached item saves its version, whether or not its trace already exists.
        configList.forEach {
            // 保存配置版本信息
            dirConfig.putConfigVersion(it.configId, it.version)
            // 如果配置跟踪不存在，则创建新的跟踪
            if (configTraces[it.configId] == null) {
                // A new trace is built with the cached type and version and the id's current
                // preload membership.
                configTraces[it.configId] = ConfigTrace(
                    dirConfig,
                    it.configId,
                    it.configType,
                    it.version,
                    isPreload = preloadIds.contains(it.configId)
                )
                logInfo("new Trace[${it.configId}] is create when onCacheConfigLoaded....")
            } else {
                // 更新配置跟踪信息
                configTraces[it.configId]!!.let { configTrace ->
                    configTrace.configType = it.configType
                    configTrace.version = it.version
                    // isPreload is read again from preloadIds, so a refreshed trace matches the
                    // list at this moment.
                    configTrace.isPreload = preloadIds.contains(it.configId)
                }
            }
            // 更新配置路径
            configTraces[it.configId]?.apply {
                // Both branches end here: the path is looked up from the store by id, version and
                // type, then the status is set.
                this.path = this.dirConfig.getSource(it.configId, it.version, it.configType)
                this.status = 1
            }
        }
        // 通知所有监听器
        stateListeners.toList().forEach {
            it.onCacheConfigLoaded(configList)
        }
    }

    // 配置加载中回调
    override fun onConfigLoading(configType: Int, configId: String, step: Int) {
        // The trace is created without a preload flag, unlike onConfigVersionChecking.
        if (configTraces[configId] == null) {
            configTraces.putIfAbsent(configId, ConfigTrace(dirConfig, configId))
            logInfo("new Trace[$configId] is create when onConfigLoading....")
        }
        // 更新配置跟踪信息
        configTraces[configId]?.let {
            it.step = step
            it.status = 40
        }
        // 通知所有监听器
        stateListeners.toList().forEach {
            it.onConfigLoading(configType, configId, step)
        }
    }

    // 配置版本检查中回调
    override fun onConfigVersionChecking(configId: String) {
        if (configTraces[configId] == null) {
            // The preload flag comes from preloadIds at creation, so ids preloaded earlier start
            // marked.
            configTraces.putIfAbsent(configId, ConfigTrace(dirConfig, configId, isPreload = preloadIds.contains(configId)))
            logInfo("new Trace[$configId] is create when onConfigVersionChecking....")
        }

        configTraces[configId]?.apply {
            this.status = 10
        }
        stateListeners.toList().forEach {
            it.onConfigVersionChecking(configId)
        }
    }

    // 配置构建并预加载回调
    override fun onConfigBuildAndPreload(configIdList: List<String>) {
        // This is logged even for an empty list, which then returns without notifying listeners.
        logInfo("onConfigBuild and preload.. $configIdList")
        // 如果传入的配置ID列表为空，则直接返回
        if (configIdList.isEmpty()) return

        // 对preloadIds进行加锁，预加载的配置每次只能有1个地方进行操作
        synchronized(preloadIds) {
            // 筛选出需要插入的配置ID，即那些还没有被预加载的配置ID
            val insertIds = configIdList.filter { !preloadIds.contains(it) }
            // 对于每个需要插入的配置ID，更新其配置跟踪信息，表示其已被预加载
            insertIds.forEach {
                // Only ids that already have a trace are flagged here; the others pick up the flag
                // when a creation path checks preloadIds.contains. Example: input [a, b] with
                // preloadIds [b] gives insertIds [a].
                configTraces[it]?.isPreload = true
            }
            // 将需要插入的配置ID添加到预加载列表中
            preloadIds.addAll(insertIds)
        }

        // 通知所有监听器
        stateListeners.toList().forEach {
            // Listeners get the full input list, not only the newly added ids.
            it.onConfigBuildAndPreload(configIdList)
        }
    }

    // 获取或创建配置跟踪信息
    fun getOrCreateTrace(configId: String): ConfigTrace {
        // The fast path is a plain read, and only a miss builds a trace.
        return configTraces[configId] ?: run {
            val trace = ConfigTrace(dirConfig, configId)
            logInfo("new Trace[$configId] is created.")
            // putIfAbsent returns a trace another thread stored first, and that one is returned
            // while the new one is dropped; the log above may then name a trace that was
            // discarded.
            configTraces.putIfAbsent(configId, trace) ?: trace
        }
    }

    // 硬编码版本加载完成回调
    override fun onHardCodeLoaded(configList: MutableList<ConfigItem>) {
        // Unlike onCacheConfigLoaded, this saves no version and leaves path and status untouched.
        logInfo("on hardcoded Configs copied and preload.. $configList")

        for (config in configList) {
            // 如果配置跟踪不存在，则创建新的跟踪
            if (configTraces[config.configId] == null) {
                configTraces[config.configId] = ConfigTrace(
                    dirConfig,
                    config.configId,
                    config.configType,
                    config.version,
                    isHardCode = true,
                    isPreload = preloadIds.contains(config.configId)
                )
                logInfo("new Trace[${config.configId}] is create when onHardCodeLoaded....")
            } else {
                // 更新配置跟踪信息
                configTraces[config.configId]!!.apply {
                    this.configType = config.configType
                    this.version = config.version
                    // An existing trace is marked hardcoded too, and nothing in this class clears
                    // that mark.
                    this.isHardCode = true
                    this.isPreload = preloadIds.contains(config.configId)
                }
            }
        }
        // 通知所有监听器
        stateListeners.toList().forEach {
            // Listeners get the same mutable list that was passed in.
            it.onHardCodeLoaded(configList)
        }
    }
}
