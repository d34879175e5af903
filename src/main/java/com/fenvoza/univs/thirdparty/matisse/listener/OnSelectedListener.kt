/*
 * Called by the picker only when an item is added to the selection.
 */
package com.fenvoza.univs.thirdparty.matisse.listener

import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item

/** 选择器里每选中一项时回调 */
interface OnSelectedListener {
    fun onSelected(item: Item)
}
