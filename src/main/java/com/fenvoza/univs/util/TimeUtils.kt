/*
 * Formats a millisecond duration as a clock-style string for display.
 */
package com.fenvoza.univs.util

import java.util.Formatter
import java.util.Locale

object TimeUtils {

    /**
     * 转换成 h:mm:ss 或 mm:ss的格式
     */
    fun formatDuration(duration: Long): String {
        // Only durations from 1 ms to just under 24 h are formatted; zero, negatives and longer
        // spans give "00:00".
        if (duration in 1..86399999) {
            val sPerH = 3600L
            val sPerM = 60L
            // Sub-second parts are dropped: 3723000 ms is 3723 s, which gives "1:02:03", while
            // 65000 ms gives "01:05".
            val totalSeconds = duration / 1000
            val hour = (totalSeconds / sPerH).toInt()
            val minute = (totalSeconds / sPerM % sPerM).toInt()
            val second = (totalSeconds % sPerM).toInt()
            val stringBuffer = StringBuilder()
            val formatter = Formatter(stringBuffer, Locale.getDefault())
            return if (hour > 0) {
                formatter.format("%d:%02d:%02d", hour, minute, second).toString()
            } else {
                formatter.format("%02d:%02d", minute, second).toString()
            }
        } else {
            return "00:00"
        }

    }
}
