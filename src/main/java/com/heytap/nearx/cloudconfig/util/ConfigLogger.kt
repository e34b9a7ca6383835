/*
 * Routes error, warning and info messages to one shared Logger; until setLogger runs, each log
 * call silently does nothing.
 */
package com.heytap.nearx.cloudconfig.util

import com.heytap.common.Logger

internal object ConfigLogger {

    private var logger: Logger? = null

    fun setLogger(logger: Logger) {
        // A later call replaces the logger for every caller of this object.
        this.logger = logger
    }

    fun logError(tag: String, format: String, tr: Throwable? = null, vararg obj: Any?) {
        logger?.error(tag, format, tr, obj)
    }

    fun logWarn(tag: String, format: String, tr: Throwable? = null, vararg obj: Any?) {
        logger?.warn(tag, format, tr, obj)
    }

    fun logInfo(tag: String, format: String, tr: Throwable? = null, vararg obj: Any?) {
        logger?.info(tag, format, tr, obj)
    }

}
