// Stand-in for the HeyTap cloud-config core (com.heytap.nearx.cloudconfig.annotation): marks the country code argument.
package com.heytap.nearx.cloudconfig.annotation

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CountryCode(val fieldName: String)
