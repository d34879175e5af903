/*
 * Two picker helpers: reading an image's pixel size from a content URI without decoding pixels,
 * and turning a byte count into megabytes.
 */
package com.fenvoza.univs.thirdparty.matisse.internal.utils

import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri

object MediaUtils {

    /** 只读图片头，返回宽高 */
    fun getBitmapSize(resolver: ContentResolver, uri: Uri): Point {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // use closes the stream; a URI that yields no stream leaves the bounds unread.
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        return Point(options.outWidth, options.outHeight)
    }

    /** 字节数换算成MB，保留一位小数 */
    fun formatSize(size: Int): Float = Math.round(size / 1024f / 1024f * 10) / 10f
}
