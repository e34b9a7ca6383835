// Stand-in for the HeyTap network core (com.heytap.common), which is not in this checkout: logger and call events.
package com.heytap.common

import android.util.Log

enum class LogLevel { LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE }

enum class CallEvent { CONNECTION_FAILED }

/**
 * Writes to logcat from the given level up and hands every such line to its hooks.
 */
class Logger(private val logLevel: LogLevel = LogLevel.LEVEL_INFO) {

    interface ILogHook {
        fun doLog(level: LogLevel, tag: String, msg: String, tr: Throwable?)
    }

    private val hooks = java.util.concurrent.CopyOnWriteArrayList<ILogHook>()

    fun addLogHook(hook: ILogHook) {
        hooks.add(hook)
    }

    private fun write(level: LogLevel, tag: String, msg: String, tr: Throwable?) {
        if (level < logLevel) return
        Log.println(Log.VERBOSE + level.ordinal, tag, if (tr == null) msg else msg + '\n' + Log.getStackTraceString(tr))
        hooks.forEach { it.doLog(level, tag, msg, tr) }
    }

    fun d(tag: String, msg: String, tr: Throwable? = null) = write(LogLevel.LEVEL_DEBUG, tag, msg, tr)

    fun i(tag: String, msg: String, tr: Throwable? = null) = write(LogLevel.LEVEL_INFO, tag, msg, tr)

    fun w(tag: String, msg: String, tr: Throwable? = null) = write(LogLevel.LEVEL_WARNING, tag, msg, tr)

    fun e(tag: String, msg: String, tr: Throwable? = null) = write(LogLevel.LEVEL_ERROR, tag, msg, tr)

    fun log(tag: String, msg: String) = i(tag, msg)

    fun debug(tag: String, format: String, tr: Throwable? = null, vararg obj: Any?) = d(tag, format, tr)

    fun info(tag: String, format: String, tr: Throwable? = null, vararg obj: Any?) = i(tag, format, tr)

    fun warn(tag: String, format: String, tr: Throwable? = null, vararg obj: Any?) = w(tag, format, tr)

    fun error(tag: String, format: String, tr: Throwable? = null, vararg obj: Any?) = e(tag, format, tr)
}
