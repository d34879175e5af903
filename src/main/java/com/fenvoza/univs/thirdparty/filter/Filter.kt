/*
 * Base for picker filters. A subclass names the MIME types it covers in count, and its filter
 * returns an IncapableCause for an item that can't be picked, or null. isAcceptable checks whether
 * the item's mimeType equals one of those names.
 */
package com.fenvoza.univs.thirdparty.filter

import android.content.Context
import com.fenvoza.univs.thirdparty.matisse.MatisseMimeTypes
import com.fenvoza.univs.thirdparty.matisse.internal.entity.IncapableCause
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item

/**
 * 选择器的过滤条件：只对 count() 中类型的条目生效，filter 返回不能选的原因，可选时返回null
 */
abstract class Filter {

    abstract fun count(): Set<MatisseMimeTypes>

    abstract fun filter(context: Context, item: Item): IncapableCause?

    protected fun isAcceptable(context: Context, item: Item): Boolean =
        count().any { it.mimeTypeName == item.mimeType }
}
