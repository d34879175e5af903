/*
 * Turns yyyy-MM-dd HH:mm:ss strings into Chinese relative-time labels and checks that such a
 * string names a real date, parsing with a fresh SimpleDateFormat on each call.
 */
package com.fenvoza.univs.util

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {

    private val dateFormat = "yyyy-MM-dd HH:mm:ss"

    private val millisPerSecond = 1000L

    private val millisPerHour = 3600 * millisPerSecond

    private val millisPerDay = 24 * millisPerHour

    /**
     * A month is taken as 30 days, so a year here is 360 days.
     */
    private val millisPerMonth = 30 * millisPerDay

    private val millisPerYear = 12 * millisPerMonth

    fun currentTimeMillis(): Long {
        return Date().time
    }

    /**
     * 距今多长时间
     *
     * @param sdate 传入 yyyy-MM-dd HH:mm:ss
     */
    fun getTimeAgo(sdate: String): String {
        val now = currentTimeMillis()
        // SimpleDateFormat.parse throws ParseException on text it cannot read, and nothing here
        // catches it.
        val date = SimpleDateFormat(dateFormat).parse(sdate)
        val time = date.time
        val diffValue = now - time
        // Largest unit first with truncating division, e.g. 2 days 5 hours gives 2天前; anything up
        // to one hour, a negative difference included, falls to the fixed 1小时前.
        return when {
            diffValue > millisPerYear -> {
                "${(diffValue / millisPerYear)}年前"
            }
            diffValue > millisPerMonth -> {
                "${(diffValue / millisPerMonth)}个月前"
            }
            diffValue > millisPerDay -> {
                "${(diffValue / millisPerDay)}天前"
            }
            diffValue > millisPerHour -> {
                "${(diffValue / millisPerHour)}小时前"
            }
            else -> {
                "1小时前"
            }
        }
    }


    // 判断用户输入的日期是否为有效的日期 -- 重点
    fun isValidDate(sDate: String): Boolean {
        if (sDate.isEmpty()) {
            return false
        }
        val dateFormat = SimpleDateFormat(dateFormat)
        return try {
            // Parsing is lenient, so an out-of-range field rolls over and the reformatted text no
            // longer equals the input, giving false.
            sDate == dateFormat.format(dateFormat.parse(sDate))
        } catch (e: Exception) {
            // 如果throw java.text.ParseException或者NullPointerException，就说明格式不对
            false
        }

    }
}
