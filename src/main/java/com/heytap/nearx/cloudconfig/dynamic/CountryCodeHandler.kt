/*
 * Turns a method parameter annotated with CountryCode into query fields. FACTORY checks the
 * parameter and builds a handler bound to the annotation's fieldName. At call time, apply uses the
 * argument if it is non-empty. Otherwise it uses a default that each handler resolves once: the
 * controller's configured country code, or, if that is empty, the first non-empty result of
 * getCountryCode's chain of system properties and then the device locale. The chosen code is
 * upper-cased, one value is remapped, and the result is written under fieldName and the fixed
 * countryCode and areaHost parameters.
 */
package com.heytap.nearx.cloudconfig.dynamic

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Retrofit as CloudConfigCtrl
import com.heytap.nearx.cloudconfig.RegionCodes
import com.heytap.nearx.cloudconfig.annotation.CountryCode
import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.util.SystemPropertiesUtil as SystemProperties
import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import com.heytap.nearx.cloudconfig.util.ApiUtils
import java.lang.reflect.Method
import java.lang.reflect.Type

class CountryCodeHandler<T>(
        private val cloudConfigCtrl: CloudConfigCtrl,
        private val method: Method,
        private val paramIndex: Int,
        private val fieldName: String
) : ParameterHandler<T>() {

    companion object {
        val FACTORY: AnnotationParser = object : AnnotationParser {
            override fun <T> parseParameter(cloudConfigCtrl: CloudConfigCtrl, method: Method, paramIndex: Int, type: Type, annotations: Array<Annotation>, annotation: Annotation): ParameterHandler<T> {
                // Generic parameter types are rejected before the annotation is checked.
                if (ApiUtils.hasTypeVariableOrWildcard(type)) {
                    throw ApiUtils.parameterError(method, paramIndex,
                            "Parameter type must not include a type variable or wildcard: %s",
                            type)
                }
                // This is only meant to be called for annotations that isSupported accepts; any
                // other annotation fails as a parameter error.
                if (annotation !is CountryCode) {
                    throw ApiUtils.parameterError(method, paramIndex,
                            "Parameter <areaHost> must not be null or empty", type)
                } else {
                    return CountryCodeHandler(cloudConfigCtrl, method, paramIndex, annotation.fieldName)
                }
            }

            override fun isSupported(annotation: Annotation): Boolean {
                return annotation is CountryCode
            }
        }

        /**
         * Resolves the country code from the region system properties,
         * falling back to the country of the current locale; empty if none is found.
         */
        fun getCountryCode(context: Context, logger: Logger?): String {
            // Each source sits in its own try block, so an exception is logged and the lookup
            // moves on to the next source instead of ending it.
            try {
                // The sources are tried in this order: user region key, track region key, a vendor
                // property, then the locale. The first non-empty value wins.
                val countryCode = SystemProperties.get(RegionCodes.userRegionKey(), "")
                if (!countryCode.isNullOrEmpty()) {
                    logger?.i("DynamicAreaHost", "==== getCountryCode\u3010$countryCode\u3011 from UserRegionCode")
                    return countryCode
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getUserRegionError", e)
            }
            try {
                val countryCode = SystemProperties.get(RegionCodes.trackRegionKey(), "")
                if (!countryCode.isNullOrEmpty()) {
                    logger?.i("DynamicAreaHost", "==== getCountryCode\u3010$countryCode\u3011 from TrackRegionCode")
                    return countryCode
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getUserRegionError", e)
            }
            try {
                val countryCode = SystemProperties.get("ro.vendor.oplus.regionmark", "")
                if (!countryCode.isNullOrEmpty()) {
                    logger?.i("DynamicAreaHost", "==== getCountryCode\u3010$countryCode\u3011 from TrackRegionCode")
                    return countryCode
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getTrackRegionError", e)
            }
            try {
                // This is the last fallback, the country of the current configuration locale.
                val country = context.resources.configuration.locale.country
                if (!country.isNullOrEmpty()) {
                    logger?.i("DynamicAreaHost", "==== getCountryCode\u3010$country\u3011 from SettingRegionCode")
                    return country
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getSettingRegionError", e)
            }
            // Returns empty when every source is empty or throws; apply then writes an empty code,
            // because upper-casing "" stays "".
            return ""
        }
    }

    /**
     * Resolved on first use and then fixed for this handler, so later changes to the controller's
     * country code are not seen here. Kotlin's default lazy is synchronized, so it is computed
     * once even across threads.
     */
    private val countryCodeLazy: Lazy<String> = lazy {
        val countryCode = cloudConfigCtrl.countryCode()
        if (countryCode.isEmpty()) {
            getCountryCode(cloudConfigCtrl.context(), cloudConfigCtrl.logger())
        } else {
            countryCode
        }
    }

    private fun getDefaultCountryCode() = countryCodeLazy.value

    override fun apply(params: QueryParams, value: T?) {
        val countryCode = when {
            // Any non-null value is used through toString, so a string of only spaces still counts
            // as non-empty.
            value != null && value.toString().isNotEmpty() -> value.toString()
            else -> getDefaultCountryCode()
        }.toUpperCase()
        // Example: argument "oc" is upper-cased to "OC" and sent as "CN"; argument "us" is sent as
        // "US".
        val finalCountryCode = if ("OC" == countryCode) "CN" else countryCode
        // This writes straight into the query map, replacing any value already stored under
        // fieldName.
        params.queryMap()[fieldName] = finalCountryCode
        params.addParam("countryCode", finalCountryCode)
        // areaHost takes the config code that queryParams holds when this handler runs.
        params.addParam("areaHost", params.configCode())
    }

}
