/*
 * Mutable record of a video file's size, dimensions, duration, path and conversion flags.
 */
package com.fenvoza.univs.bean

data class ArticleVideo(
        var convertFlag: String,
        var convertSuccess: String,
        var duration: Int,
        var fileSize: String,
        var height: Int,
        var id: Int,
        var originalFlag: Any,
        var path: String,
        var width: Int
        )
