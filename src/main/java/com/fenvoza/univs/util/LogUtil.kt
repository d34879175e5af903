package com.fenvoza.univs.util

/**
 * 统计日志工具类
 */
object LogUtil {

    /**
     * "浏览"日志（空实现）
     */
    fun logView(content: String) {
    }

    /**
     * "点击"日志（空实现）
     */
    fun logClick(content: String) {
    }
}
