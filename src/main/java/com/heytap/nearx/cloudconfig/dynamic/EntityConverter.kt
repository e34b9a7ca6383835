/*
 * Converts CoreEntity rows, whose columns are the strings data1 to data20, into the type a config
 * interface asks for. It also rewrites query maps keyed by property names into maps keyed by those
 * columns. String and primitive targets are parsed from data1. Any other class is built by
 * reflection, with each FieldIndex-annotated field read from the column its index names. The
 * companion converterFactory creates instances only for CoreEntity input, and no state is kept
 * between calls.
 */
package com.heytap.nearx.cloudconfig.dynamic

import com.heytap.nearx.cloudconfig.Retrofit as ConfigCenter
import com.heytap.nearx.cloudconfig.api.Convertible
import com.heytap.nearx.cloudconfig.api.Converter
import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.util.ConfigLogger
import java.lang.annotation.Annotation
import java.lang.reflect.Field
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

internal class EntityConverter<T>(
    private val type: Type,
    private val annotations: Array<Annotation>,
    private val retrofit: ConfigCenter
) : Converter<CoreEntity, T>, Convertible {

    @Suppress("UNCHECKED_CAST")
    override fun convert(value: CoreEntity): T? {
        // Scalar targets read only data1. Text that does not parse, such as "abc" for Int, gives
        // null instead of throwing.
        return when (type) {

            String::class.java -> {
                value.data1 as T
            }

            Short::class.javaPrimitiveType -> {
                value.data1.toShortOrNull() as T
            }

            Int::class.javaPrimitiveType -> {
                value.data1.toIntOrNull() as T
            }

            Long::class.javaPrimitiveType -> {
                value.data1.toLongOrNull() as T
            }

            Float::class.javaPrimitiveType -> {
                value.data1.toFloatOrNull() as T
            }

            Double::class.javaPrimitiveType -> {
                value.data1.toDoubleOrNull() as T
            }

            Boolean::class.javaPrimitiveType -> {
                // toBoolean is true only for "true" in any letter case, so "1" or "yes" becomes
                // false, never null.
                value.data1.toBoolean() as T?
            }
            else  -> {
                // Every other type goes to the reflective path, including boxed classes such as
                // java.lang.Integer.
                convertToObject(value)
            }
        }

    }

    /**
     * This is the same mapping as convert, applied per field. Any other field type gives null, so
     * the field is skipped; that includes a nullable Kotlin property, whose JVM field type is
     * boxed.
     */
    private fun parseValue(text: String, type: Type): Any? {
        return when (type) {
            String::class.java -> {
                text
            }
            Short::class.javaPrimitiveType -> {
                text.toShortOrNull()
            }
            Int::class.javaPrimitiveType -> {
                text.toIntOrNull()
            }
            Long::class.javaPrimitiveType -> {
                text.toLongOrNull()
            }
            Float::class.javaPrimitiveType -> {
                text.toFloatOrNull()
            }
            Double::class.javaPrimitiveType -> {
                text.toDoubleOrNull()
            }
            Boolean::class.javaPrimitiveType -> {
                text.toBoolean()
            }
            else -> null
        }
    }

    private fun convertToObject(entity: CoreEntity): T? {
        try {
            // A type that is not a Class, such as a parameterized type, throws here and ends in
            // the catch, which returns null.
            val clazz = type as Class<T>
            // The class needs an accessible no-argument constructor; without one the exception is
            // logged and null is returned.
            val obj = clazz.newInstance()
            if (obj != null) {
                // declaredFields covers only this class, so annotated fields declared in a
                // superclass are not filled.
                val fields = clazz.declaredFields
                fields.forEach { field ->
                    field.getAnnotation(FieldIndex::class.java)?.let {
                        // FieldIndex values 1 to 20 map to columns data1..data20; any other index
                        // leaves the field at its constructor default.
                        val value = when (it.index) {
                            1 -> parseValue(entity.data1, field.type)
                            2 -> parseValue(entity.data2, field.type)
                            3 -> parseValue(entity.data3, field.type)
                            4 -> parseValue(entity.data4, field.type)
                            5 -> parseValue(entity.data5, field.type)
                            6 -> parseValue(entity.data6, field.type)
                            7 -> parseValue(entity.data7, field.type)
                            8 -> parseValue(entity.data8, field.type)
                            9 -> parseValue(entity.data9, field.type)
                            10 -> parseValue(entity.data10, field.type)
                            11 -> parseValue(entity.data11, field.type)
                            12 -> parseValue(entity.data12, field.type)
                            13 -> parseValue(entity.data13, field.type)
                            14 -> parseValue(entity.data14, field.type)
                            15 -> parseValue(entity.data15, field.type)
                            16 -> parseValue(entity.data16, field.type)
                            17 -> parseValue(entity.data17, field.type)
                            18 -> parseValue(entity.data18, field.type)
                            19 -> parseValue(entity.data19, field.type)
                            20 -> parseValue(entity.data20, field.type)
                            else -> null
                        }
                        // A null parse keeps the constructor's value. For example, index 2 on an
                        // Int field with data2 "x" leaves the default in place.
                        if (value != null) {
                            field.isAccessible = true
                            field.set(obj, value)
                        }
                    }

                }
            }
            return obj
        } catch (e: Exception) {
            ConfigLogger.logError("EntityConverterImpl", e.message ?: "convertToObjError", e)
        }
        return null
    }

    /**
     * This Convertible entry point casts to a string map and delegates.
     */
    override fun convertQuery(o: Any?): Any? {
        return convertQuery(o as Map<String, String>)
    }

    /**
     * 将queryParam 转化为entity对应的queryParam
     * 例：fieldName为user_name  -->  data3
     * 因此，访问数据库相关接口时，仍可用pojo的属性名
     */
    fun convertQuery(map: Map<String, String>): Map<String, String> {
        try {
            val clazz = type as Class<T>
            // Object.isAssignableFrom is false for primitive classes, so primitive and String
            // targets get the map back unchanged.
            return if (Any::class.java.isAssignableFrom(clazz) && clazz != String::class.java) {
                val result = ConcurrentHashMap<String, String>()
                val fields = clazz.declaredFields
                // Only keys that name a declared, annotated field survive. For example, field
                // userName with FieldIndex(3) and input {userName=bob, x=1} gives {data3=bob}.
                fields.filter {
                    map.containsKey(it.name)
                }.forEach {
                    it.getAnnotation(FieldIndex::class.java)?.let { fieldAnno ->
                        result["data${fieldAnno.index}"] = map[it.name].toString()
                    }
                }
                result
            } else {
                map
            }
        } catch (e: Exception) {
            ConfigLogger.logError("EntityConverterImpl", e.message ?: "convertQueryError", e)
        }
        // On any failure the caller gets its original map back, still keyed by property names.
        return map
    }

    companion object {
        /**
         * Default factory behaviour with nothing overridden.
         */
        val entityFactory = object : Converter.DefaultConverterFactory() {}

        val converterFactory = object : Converter.ConverterFactory() {

            override fun <In, Out> createConverter(
                retrofit: ConfigCenter,
                type: Type,
                dataConverterType: Type
            ): Converter<In, Out>? {
                // dataConverterType becomes this converter's target type. Every input type other
                // than CoreEntity is left to the base factory.
                return if (type == CoreEntity::class.java) {
                    EntityConverter<Out>(
                        dataConverterType, arrayOf(),
                        retrofit
                    ) as Converter<In, Out>
                } else super.createConverter(retrofit, type, dataConverterType)
            }
        }
    }
}
