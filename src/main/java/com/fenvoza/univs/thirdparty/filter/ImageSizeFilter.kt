/*
 * Rejects GIF items whose pixel width or height is below a minimum, or whose recorded size exceeds
 * a maximum, by returning a dialog-type IncapableCause. count() reports a one-element set that
 * holds only GIF. filter() first defers to the inherited isAcceptable and passes over, with null,
 * any item it declines; only then does it read the image's bounds through the content resolver.
 */
package com.fenvoza.univs.thirdparty.filter

import android.content.Context
import com.fenvoza.univs.R
import com.fenvoza.univs.thirdparty.matisse.MatisseMimeTypes
import com.fenvoza.univs.thirdparty.matisse.internal.utils.MediaUtils
import com.fenvoza.univs.thirdparty.matisse.internal.entity.IncapableCause
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item

/**
 * 只过滤Gif文件：
 * 1. 宽高小于最小值或文件大小超过最大值时，返回不可选的原因
 * 2. 否则返回null
 */
class ImageSizeFilter(
        private val minWidth: Int,
        private val minHeight: Int,
        private val maxSize: Int
) : Filter() {
    override fun count(): Set<MatisseMimeTypes> {
        return AcceptedTypes()
    }

    override fun filter(context: Context, item: Item): IncapableCause? {
        if (!isAcceptable(context, item)) {
            return null
        }
        val size = MediaUtils.getBitmapSize(context.contentResolver, item.getContentUri())
        // Any one failing bound rejects the item. For example, with minWidth 100 and minHeight
        // 100, an 80×300 GIF is refused even when its size is within maxSize.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            return IncapableCause(
                    IncapableCause.DIALOG,
                    context.getString(R.string.error_gif, minWidth, MediaUtils.formatSize(maxSize).toString())
            )
        }
        return null
    }

    private class AcceptedTypes : HashSet<MatisseMimeTypes>() {
        init {
            add(MatisseMimeTypes.GIF)
        }

        override fun contains(element: MatisseMimeTypes): Boolean {
            return super.contains(element)
        }

        override fun remove(element: MatisseMimeTypes): Boolean {
            return super.remove(element)
        }

        override val size: Int
            get() = super.size
    }
}
