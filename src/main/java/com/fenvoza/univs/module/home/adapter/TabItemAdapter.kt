/*
 * Binds channel names into tab chips through BaseQuickAdapter, whose convert runs once per visible
 * row. Side margins depend on the row's holder position, and clicks on the chip layout are
 * registered as child clicks, so they reach the adapter's child-click listener rather than the
 * item-click one.
 */
package com.fenvoza.univs.module.home.adapter

import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.Channel
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.utils.ext.setMargins

class TabItemAdapter(data: List<Channel>) :
    BaseQuickAdapter<Channel, BaseViewHolder>(R.layout.item_home_tab_layout, data) {

    override fun convert(viewHolder: BaseViewHolder, bean: Channel) {
        viewHolder.setText(R.id.text, bean.name)
        // The first chip gets 15dp left and 3dp right; a single chip takes this branch.
        if (viewHolder.position == 0) {
            viewHolder.getView<RelativeLayout>(R.id.rlLayout).setMargins(
                leftMargin = ResourceUtil.dpToPx(15), topMargin = Int.MAX_VALUE,
                rightMargin = ResourceUtil.dpToPx(3), bottomMargin = Int.MAX_VALUE
            )
        } else if (viewHolder.position != data.size - 1) {
            // Middle chips get 3dp on each side, so neighbours sit 6dp apart.
            viewHolder.getView<RelativeLayout>(R.id.rlLayout).setMargins(
                leftMargin = ResourceUtil.dpToPx(3), topMargin = Int.MAX_VALUE,
                rightMargin = ResourceUtil.dpToPx(3), bottomMargin = Int.MAX_VALUE
            )
        } else {
            // The last chip gets 15dp on its right, mirroring the first chip's left edge.
            viewHolder.getView<RelativeLayout>(R.id.rlLayout).setMargins(
                leftMargin = ResourceUtil.dpToPx(3), topMargin = Int.MAX_VALUE,
                rightMargin = ResourceUtil.dpToPx(15), bottomMargin = Int.MAX_VALUE
            )
        }
        viewHolder.addOnClickListener(R.id.rlLayout)
    }
}
