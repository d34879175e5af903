/*
 * Lists vote options with a single-choice selection flag kept on each VoteItemBean. selectItem
 * rewrites the flags and redraws the list, getSelectedItem scans for the flagged entry, and
 * convert renders each flag. Taps on rlOption are registered as child clicks, so the host is
 * expected to call selectItem.
 */
package com.fenvoza.univs.module.artical.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.VoteItemBean
import com.fenvoza.univs.utils.ext.setIDrawable

class VoteListAdapter(data: MutableList<VoteItemBean>) :
    BaseQuickAdapter<VoteItemBean, BaseViewHolder>(R.layout.item_vote_list, data) {
    /**
     * Clearing every flag first keeps at most one option selected. An index outside data throws.
     */
    fun selectItem(i: Int) {
        data.forEach {
            it.isSelect = false
        }
        data[i].isSelect = true
        notifyDataSetChanged()
    }

    /**
     * Returns the first flagged option, or null when nothing has been selected yet.
     */
    fun getSelectedItem(): VoteItemBean? {
        data.forEach {
            if (it.isSelect) return it
        }
        return null
    }

    override fun convert(holder: BaseViewHolder, item: VoteItemBean) {
        // Subtracting the header count maps the holder back to a data index, so the last-row check
        // below compares like with like.
        val realPosition = holder.adapterPosition - headerLayoutCount
        holder.setText(R.id.tvOption,item.name)
        val iv = holder.getView<ImageView>(R.id.ivSelect)
        iv.setIDrawable(R.drawable.checkbox_selector, R.color.app_C)
        holder.setGone(R.id.ivSelect,item.isSelect)
        holder.setGone(R.id.vLine,realPosition != data.size - 1)
        holder.addOnClickListener(R.id.rlOption)
    }
}
