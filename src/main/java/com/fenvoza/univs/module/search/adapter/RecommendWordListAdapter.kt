/*
 * Shows suggested search words, one name per row. BaseQuickAdapter calls convert for each bound
 * row and routes clicks on the item layout to its child-click listener.
 */
package com.fenvoza.univs.module.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.SearchRWordBean

/**
 * 搜索补全列表
 *
 * @param datas list
 */
class RecommendWordListAdapter(datas: List<SearchRWordBean>) : BaseQuickAdapter<SearchRWordBean, BaseViewHolder>(R.layout.item_list_recommend_word, datas) {
    private val words:List<SearchRWordBean> = datas

    override fun convert(holder: BaseViewHolder, bean: SearchRWordBean) {
        // Subtracts the header rows so the index lines up with words. The last word then has
        // position words.size - 1.
        val position = holder.adapterPosition-headerLayoutCount
        holder.setText(R.id.txtName, bean.name)
        holder.addOnClickListener(R.id.itemLayout)
        // the divider is hidden on the last item
        holder.setVisible(R.id.viewLine,position!=words.size-1)
    }
}
