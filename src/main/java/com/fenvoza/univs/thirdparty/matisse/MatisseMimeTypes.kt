/*
 * Lists the picker's media types with their MIME strings: five image types and nine video types,
 * with matching sets from ofImage and video. isVideo checks for the "video/" prefix, so exactly
 * the nine members in video() count as video.
 */
package com.fenvoza.univs.thirdparty.matisse

import java.util.EnumSet

/**
 * 图片选择器可选的媒体类型
 */
enum class MatisseMimeTypes(val mimeTypeName: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi");

    val isVideo: Boolean get() = mimeTypeName.startsWith("video/")

    companion object {
        @JvmStatic
        fun ofImage(): Set<MatisseMimeTypes> = EnumSet.of(JPEG, PNG, GIF, BMP, WEBP)

        @JvmStatic
        fun video(): Set<MatisseMimeTypes> = EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI)
    }
}
