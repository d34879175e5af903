/*
 * Renders a catalog list with two row kinds: title rows and selectable content rows. Each content
 * row shows a selected or unselected color and indicator image based on its bean's isSelected
 * flag. Tapping a content row's selector clears every flag, marks only that item and redraws the
 * whole list. It then passes the data index and the clicked view to the listener.
 */
package com.fenvoza.univs.module.mine.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.CatalogBean
import com.fenvoza.univs.listener.ItemChildClickListener
import com.fenvoza.univs.util.ResourceUtil

class ColumnAdapter(data: List<CatalogBean>) :
    BaseMultiItemQuickAdapter<CatalogBean, BaseViewHolder>(data) {

    private var listener: ItemChildClickListener? = null

    /**
     * Type 1 maps to the title layout and type 2 to the content layout; BaseMultiItemQuickAdapter
     * picks each row's layout from the item type its CatalogBean reports.
     */
    init {
        addItemType(1, R.layout.item_paper_column_title)
        addItemType(2, R.layout.item_paper_column_content)
    }

    /**
     * Clearing every flag before setting one leaves exactly one item selected, and
     * notifyDataSetChanged rebinds all rows so that both the old and the new selection redraw.
     */
    private fun selectPosition(position: Int) {
        data.forEach {
            it.isSelected = false
        }
        data[position].isSelected = true
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemChildClickListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, bean: CatalogBean) {
        // Rows of any other type are left unbound.
        when (holder.getItemViewType()) {
            1 -> {
                holder.setText(R.id.tv_title, bean.title)
            }
            2 -> {
                holder.setText(R.id.tv_item_content, bean.title)
                // Both branches set the color and the image, so a recycled row never keeps the
                // other state.
                if (bean.isSelected) {
                    holder.setTextColor(
                        R.id.tv_item_content,
                        ResourceUtil.getColor(R.color.color_column_selected)
                    )
                    holder.setImageResource(R.id.tv_item_select, R.drawable.shape_column_item_selected)
                } else {
                    holder.setTextColor(
                        R.id.tv_item_content,
                        ResourceUtil.getColor(R.color.color_column_normal)
                    )
                    holder.setImageResource(R.id.tv_item_select, R.drawable.shape_column_item_unselected)
                }
                holder.setOnClickListener(R.id.tv_item_select) {
                    // Subtracts the header count from the holder position to turn it into an index into data.
                    val position = holder.adapterPosition - getHeaderLayoutCount()
                    // With one header, adapterPosition 3 gives index 2, which is selected and then
                    // sent to the listener.
                    selectPosition(position)
                    listener?.onItemChildClick(position, it)
                }
            }
        }
    }
}
