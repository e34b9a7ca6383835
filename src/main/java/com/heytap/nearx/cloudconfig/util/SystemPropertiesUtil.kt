package com.heytap.nearx.cloudconfig.util

internal object SystemPropertiesUtil {

    private val systemPropertiesClass: Class<*>?

    init {
        // Resolved once at object init; stays null when the class cannot be loaded, disabling all
        // lookups.
        systemPropertiesClass = loadClassOrNull("android.os.SystemProperties")
    }

    /**
     * 加载系统类
     *
     * @param name 类名
     * @return 系统类
     */
    private fun loadClassOrNull(name: String): Class<*>? {
        return try {
            Class.forName(name)
        } catch (error: ClassNotFoundException) {
            ConfigLogger.logInfo(
                "SysteProperty",
                error.message ?: "findClassError",
                error
            )
            null
        }
    }

    /**
     * 获取系统属性
     *
     * @param key          key
     * @param defaultValue 缺省值
     * @return 属性值
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // With no SystemProperties class this returns defaultValue.
        if (systemPropertiesClass == null) {
            return defaultValue
        }
        try {
            val method = systemPropertiesClass.getMethod(
                "getBoolean",
                String::class.java,
                Boolean::class.javaPrimitiveType
            )
            // Static method, so the receiver is null; the primitive boolean result is boxed and
            // cast back.
            return method.invoke(null, key, defaultValue) as Boolean
        } catch (t: Throwable) {
            ConfigLogger.logInfo(
                "SysteProperty",
                t.message ?: "getBooleanError",
                t
            )
        }

        // Reached only after a reflection failure; returns defaultValue.
        return defaultValue
    }

    /**
     * The string property, or defaultValue when it is unset or cannot be read.
     */
    fun get(key: String, defaultValue: String): String {
        try {
            val value = systemPropertiesClass?.getMethod("get", String::class.java, String::class.java)
                ?.invoke(null, key, defaultValue) as String?
            return if (value.isNullOrEmpty()) defaultValue else value
        } catch (t: Throwable) {
            ConfigLogger.logInfo("SysteProperty", t.message ?: "getError", t)
        }
        return defaultValue
    }

}
