/*
 * Uses one case-insensitive regex, and a src value must be in single or double quotes to match.
 */
package com.fenvoza.univs.util

/**
 * 取出HTML正文里所有 img 标签的 src，按出现顺序
 */
object HtmlImageUtil {
    private val IMG_SRC = Regex("<img[^>]*?\\ssrc\\s*=\\s*['\"]([^'\"]*)['\"]", RegexOption.IGNORE_CASE)

    fun extractImageUrls(html: String): List<String> = IMG_SRC.findAll(html).map { it.groupValues[1] }.toList()
}
