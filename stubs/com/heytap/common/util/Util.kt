// Stand-in for the HeyTap network core (com.heytap.common.util): small helpers.
package com.heytap.common.util

import okhttp3.httpdns.IpInfo
import java.util.Random

val String?.safe: String get() = this ?: ""

val Int?.safe: Int get() = this ?: 0

object StringUtil {
    @JvmStatic
    fun nullToEmpty(value: String?): String = value ?: ""
}

object TimeUtil {
    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()
}

object WeightUtil {
    private val random = Random()

    /**
     * Orders the list in place by a weighted draw: an ip with a larger weight tends to come first.
     * With no positive weight the order stays.
     */
    fun randomWeight(list: List<IpInfo>, weightOf: (String) -> Int) {
        list.forEach { it.weight = weightOf(it.ip) }
        if (list.none { it.weight > 0 }) return
        val left = list.toMutableList()
        val ordered = ArrayList<IpInfo>(list.size)
        while (left.isNotEmpty()) {
            val total = left.sumOf { maxOf(it.weight, 0) }
            var draw = if (total > 0) random.nextInt(total) else 0
            val pick = left.firstOrNull { draw -= maxOf(it.weight, 0); draw < 0 } ?: left.first()
            left.remove(pick)
            ordered.add(pick)
        }
        (list as MutableList<IpInfo>).apply {
            clear()
            addAll(ordered)
        }
    }
}
