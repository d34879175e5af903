/*
 * Logs each item picked in the picker opened from the grid's add tile, at error level under the
 * tag onSelected, printing the item itself.
 */
package com.fenvoza.univs.module.mine.fragment

import android.util.Log
import com.fenvoza.univs.thirdparty.matisse.listener.OnSelectedListener
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item

/** 记录选中的图片 **/
object DetailPickerSelectLogger : OnSelectedListener {
    override fun onSelected(item: Item) {
        Log.e(
            "onSelected", "onSelected: pathList="
                    + item
        )
    }
}
