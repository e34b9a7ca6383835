// Stand-in for the HeyTap cloud-config core (com.heytap.nearx.cloudconfig.anotation): entity column index and
// parameter annotation parsers.
package com.heytap.nearx.cloudconfig.anotation

import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import java.lang.reflect.Method
import java.lang.reflect.Type

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)

interface AnnotationParser {
    fun isSupported(annotation: Annotation): Boolean

    fun <T> parseParameter(
        cloudConfigCtrl: Retrofit, method: Method, paramIndex: Int, type: Type,
        annotations: Array<Annotation>, annotation: Annotation
    ): ParameterHandler<T>
}
