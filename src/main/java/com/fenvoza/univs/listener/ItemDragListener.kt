/*
 * Move listener that is also told which holder was selected, possibly null.
 */
package com.fenvoza.univs.listener

import com.chad.library.adapter.base.BaseViewHolder

interface ItemDragListener : ItemMoveListener {
    fun onItemSelected(holder: BaseViewHolder?)
}
