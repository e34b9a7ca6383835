/*
 * Turns service interfaces into dynamic proxies whose calls run through cached ServiceMethod
 * objects, with the config id fixed when the proxy is made. Interfaces assignable to ParserService
 * skip the proxy and get one shared DefaultConfigParser instead. It also keeps a per-class
 * ConfigParser registry and a cache of (config code, version) pairs. registerConfigService seeds
 * that cache directly, and getConfigInfo asks the registered or default parser only on a miss,
 * then stores the answer.
 */
package com.heytap.nearx.cloudconfig.proxy

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Env as ApiEnv
import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.ParserService
import com.heytap.nearx.cloudconfig.dynamic.DefaultConfigParser
import com.heytap.nearx.cloudconfig.util.ApiUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ProxyManager(private val cloudConfigCtrl: Retrofit) : ConfigParser {

    /**
     * Filled only inside loadServiceMethod's lock, so each Method maps to a single ServiceMethod.
     */
    private val methodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()

    private val annotationParsers = CopyOnWriteArrayList<AnnotationParser>()

    private val configParsers = ConcurrentHashMap<Class<*>, ConfigParser>()

    private val configServiceCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    /**
     * Kotlin's default lazy is synchronized, so the parser is built once, on the first
     * getDefaultParser call.
     */
    private val lazyParser = lazy { DefaultConfigParser(cloudConfigCtrl, cloudConfigCtrl.logger) }

    private fun loadServiceMethod(method: Method): ServiceMethod<Any> {
        // The lock makes the check and the create one step, so two threads cannot both build a
        // ServiceMethod for the same Method. After the branch, result is never null, so the !!
        // cannot fail.
        return synchronized(this) {
            var result = methodCache[method]
            if (result == null) {
                result = ServiceMethod.create<Any>(cloudConfigCtrl, method)
                methodCache[method] = result
            }
            result!!
        }
    }

    fun getDefaultParser() = lazyParser.value

    internal fun <H> findAnnotationAdapter(
            method: Method, parameterIndex: Int, type: Type,
            annotations: Array<Annotation>, annotation: Annotation): ParameterHandler<H>? {

        // Parsers are tried in the order they were added. The first one whose isSupported accepts
        // the annotation parses it, and null is returned when none does.
        return annotationParsers.firstOrNull {
            it.isSupported(annotation)
        }.run {
            this?.parseParameter(cloudConfigCtrl, method, parameterIndex, type, annotations, annotation)
        }
    }


    fun <T> createService(service: Class<T>, configId: String? = null, version: Int = 1): T {
        ApiUtils.validateServiceInterface(service)
        // Parser services are served by the shared default parser
        return if (ParserService::class.java.isAssignableFrom(service)) {
            getDefaultParser() as T
        } else Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service), object : InvocationHandler {
            private val emptyArgs = emptyArray<Any>()

            override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
                // Object methods such as toString, hashCode and equals run on the handler itself
                // rather than through a ServiceMethod.
                if (method.declaringClass == Any::class.java) {
                    return method.invoke(this, *(args ?: emptyArgs))

                }
                val serviceMethod = loadServiceMethod(method)
                // Java passes null args for parameterless methods, so the shared empty array is
                // used instead.
                return serviceMethod.invoke(configId, args ?: emptyArgs)
            }
        }) as T
    }

    override fun getConfigInfo(service: Class<*>): Pair<String, Int> {
        // A cached pair wins over any parser, so a later registerConfigParsers call does not
        // change an answer that is already stored.
        return if (configServiceCache.containsKey(service)) configServiceCache[service]!!
        else {
            val result = (configParsers[service] ?: ConfigParser.DEFAULT).getConfigInfo(service)
            configServiceCache[service] = result
            result
        }
    }

    /**
     * An empty config code from a custom parser is only reported, and the registration below still
     * goes ahead.
     */
    fun registerConfigParsers(configParser: ConfigParser?, apiEnv: ApiEnv, logger: Logger, vararg clazz: Class<*>) {
        configParser?.run {
            clazz.forEach {
                val (configCode, _) = configParser.getConfigInfo(it)
                if (configCode.isNullOrEmpty()) {
                    ApiUtils.reportError("custom configParser ${it.name} configCode must not be null or empty !!!", apiEnv, logger)
                }
            }
        }
        // Classes that are already mapped keep their first parser. If configParser is null,
        // ConfigParser.DEFAULT is registered for the remaining classes.
        val list = arrayListOf<Class<*>>()
        clazz.forEach {
            if (!configParsers.containsKey(it)) {
                list.add(it)
            }
        }
        list.forEach {
            configParsers[it] = configParser ?: ConfigParser.DEFAULT
        }
    }

    fun addAnnotationParser(annotationParser: AnnotationParser) {
        if (!annotationParsers.contains(annotationParser)) {
            annotationParsers.add(annotationParser)
        }
    }

    /**
     * The first registration wins, and a second call for the same class only logs the existing
     * pair.
     */
    fun registerConfigService(service: Class<*>, configId: String, version: Int) {
        if (!configServiceCache.containsKey(service)) {
            configServiceCache[service] = Pair(configId, version)
        } else {
            cloudConfigCtrl.logger.d("ProxyManager", "you have already registered $service, ${configServiceCache[service]}")
        }
    }

}
