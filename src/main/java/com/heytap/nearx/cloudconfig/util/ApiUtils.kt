package com.heytap.nearx.cloudconfig.util

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Env
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reflection helpers for config service interfaces.
 */
object ApiUtils {

    /**
     * A generic array maps to the array class of its component, e.g. List<String>[] gives
     * List[].class; a type variable falls back to Object.
     */
    fun getRawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
        is TypeVariable<*> -> Any::class.java
        is WildcardType -> getRawType(type.upperBounds[0])
        else -> throw IllegalArgumentException("Unexpected type $type of ${type.javaClass.name}")
    }

    /**
     * The type argument at index, with a wildcard taken at its upper bound.
     */
    fun getTypeArgument(index: Int, type: ParameterizedType): Type {
        val types = type.actualTypeArguments
        // Out of range throws IllegalArgumentException, e.g. index 2 on Map<String, Int> fails
        // with range [0,2).
        require(index in types.indices) { "Index $index not in range [0,${types.size}) for $type" }
        val paramType = types[index]
        return if (paramType is WildcardType) paramType.upperBounds[0] else paramType
    }

    /**
     * Only plain classes and null count as resolved; a type variable or wildcard anywhere inside,
     * e.g. List<? extends T>, gives true.
     */
    fun hasTypeVariableOrWildcard(type: Type?): Boolean = when (type) {
        is Class<*>, null -> false
        is ParameterizedType -> type.actualTypeArguments.any { hasTypeVariableOrWildcard(it) }
        is GenericArrayType -> hasTypeVariableOrWildcard(type.genericComponentType)
        else -> true
    }

    fun hasUnresolvableType(type: Type?): Boolean = hasTypeVariableOrWildcard(type)

    fun methodError(method: Method, cause: Throwable?, message: String, vararg args: Any?): RuntimeException =
        IllegalArgumentException(
            String.format(message, *args) + "\n    for method " + method.declaringClass.simpleName + "." + method.name,
            cause
        )

    /**
     * The message counts parameters from one: index 0 reads as parameter #1.
     */
    fun parameterError(method: Method, index: Int, message: String, vararg args: Any?): RuntimeException =
        methodError(method, null, String.format(message, *args) + " (parameter #" + (index + 1) + ")")

    fun <T> validateServiceInterface(service: Class<T>) {
        require(service.isInterface) { "API declarations must be interfaces." }
    }

    /**
     * Fails at once in the test environment; in release the error is only logged.
     */
    fun reportError(message: String, env: Env, logger: Logger) {
        // The same message is thrown in test and only logged otherwise, so release callers go on
        // after a bad declaration.
        if (env.isTestEnv()) {
            throw IllegalArgumentException(message)
        }
        logger.e("ApiUtils", message)
    }
}
