package com.fenvoza.univs.module.home.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.Channel
import com.fenvoza.univs.listener.ItemDragListener

/**
 * 频道编辑：类型1、2为标题（我的频道/可添加频道），3为我的频道，4为可添加频道。
 * A long press on one of my channels turns on edit mode and starts a drag. In edit mode a tap
 * moves my channel to the can-add list; a can-add channel always moves to the end of my list.
 * Outside edit mode a tap on my channel is passed on as an item click.
 */
class ChannelAdapter(data: List<Channel>) :
    BaseMultiItemQuickAdapter<Channel, BaseViewHolder>(data) {

    private var dragListener: ItemDragListener? = null
    private var isEdit = false

    init {
        // Both titles share one layout and both channel types share another, so changing a
        // channel's itemType only needs a rebind, not a new view.
        addItemType(Channel.TYPE_MY, R.layout.item_channel_title)
        addItemType(Channel.TYPE_OTHER, R.layout.item_channel_title)
        addItemType(Channel.TYPE_MY_CHANNEL, R.layout.item_channel)
        addItemType(Channel.TYPE_OTHER_CHANNEL, R.layout.item_channel)
    }

    fun setItemDragListener(listener: ItemDragListener) {
        dragListener = listener
    }

    /** 我的频道数量 */
    fun getSelectedCount(): Int = data.count { it.itemType == Channel.TYPE_MY_CHANNEL }

    override fun convert(holder: BaseViewHolder, bean: Channel) {
        // Only the name takes taps; an item click is passed on from there (performClick).
        holder.itemView.isClickable = false
        when (holder.itemViewType) {
            Channel.TYPE_MY, Channel.TYPE_OTHER -> holder.setText(R.id.txtTitle, bean.name)
            else -> {
                holder.setText(R.id.txtName, bean.name)
                holder.setOnClickListener(R.id.txtName) {
                    // Read at tap time, so the position is still right after earlier moves; header
                    // rows come before data and are subtracted.
                    val position = holder.adapterPosition - headerLayoutCount
                    when {
                        // Checked first, so tapping a can-add channel moves it even outside edit
                        // mode.
                        data[position].itemType == Channel.TYPE_OTHER_CHANNEL ->
                            moveToMine(position)
                        isEdit -> moveToOther(position)
                        else -> holder.itemView.performClick()
                    }
                }
                holder.getView<View>(R.id.txtName).setOnLongClickListener {
                    // Titles and can-add channels return false, leaving the long press unconsumed.
                    if (data[holder.adapterPosition - headerLayoutCount].itemType != Channel.TYPE_MY_CHANNEL) {
                        return@setOnLongClickListener false
                    }
                    isEdit = true
                    dragListener?.onItemSelected(holder)
                    true
                }
            }
        }
    }

    /** 可添加频道 -> 我的频道末尾（第二个标题所在的位置） */
    private fun moveToMine(position: Int) {
        // Data runs [title, mine..., title, others...]. With 3 of my channels the count is 3 and
        // the target is 4, the second title's index; the moved channel takes that slot ahead of
        // the title.
        val target = getSelectedCount() + 1
        // The type is set before the listener is told, so the row rebound at target already has
        // its new type.
        data[position].itemType = Channel.TYPE_MY_CHANNEL
        dragListener?.onItemSwapStart(position, target)
        notifyItemChanged(target)
    }

    /** 我的频道 -> 可添加频道开头 */
    private fun moveToOther(position: Int) {
        // Counted before the type change, so it still includes this channel. With 3 of mine the
        // target is 4; once the channel leaves, the title sits at 3 and the channel at 4, the
        // first can-add slot.
        val target = getSelectedCount() + 1
        data[position].itemType = Channel.TYPE_OTHER_CHANNEL
        dragListener?.onItemSwapEnd(position, target)
        notifyItemChanged(target)
    }
}
