/*
 * Shows the picked images in a grid, each with a delete button while editable, plus one trailing
 * add cell. Taps on a cell and on its delete button go to the two listener interfaces with the
 * cell's adapter position, and the add cell reports -1 instead. setData swaps the whole list and
 * redraws it. setEditable only changes what later binds show, because it triggers no redraw.
 */
package com.fenvoza.univs.module.mine.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadCenterCrop

/**
 * 稿件图片网格：可编辑且未满 maxCount 时，末尾多一个添加格，点击时位置为 -1
 */
class ImagePickerAdapter(context: Context?, private var data: List<Item>, private val maxCount: Int) :
    RecyclerView.Adapter<ImagePickerAdapter.ItemHolder>() {

    private var editable = true
    private var itemClickListener: OnItemClickListener? = null
    private var itemDeleteListener: OnItemDeleteListener? = null

    /**
     * The add cell needs at least one image and room for more. With maxCount 9 and 3 images the
     * count is 4 and position 3 is the add cell. With 9 images, or with none, no add cell is
     * shown.
     */
    private val hasAddCell get() = editable && data.isNotEmpty() && data.size < maxCount

    fun setData(list: List<Item>) {
        data = list
        notifyDataSetChanged()
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setOnItemDeleteListener(listener: OnItemDeleteListener) {
        itemDeleteListener = listener
    }

    override fun getItemCount() = if (hasAddCell) data.size + 1 else data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(parent.inflateView(R.layout.list_item_paper_image))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The add cell is the only position equal to data.size, because real items run from 0 to
        // data.size - 1.
        if (hasAddCell && position == data.size) {
            holder.imageView.setImageResource(R.mipmap.send_msg_add_pic)
            holder.deleteView.visibility = View.GONE
            // A holder reused for the add cell keeps no stale image listener, since this replaces
            // it.
            holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, -1) }
            return
        }
        val item = data[position]
        // A server URL, when present, wins over the local content URI.
        holder.imageView.loadCenterCrop(if (item.urlPath.isNullOrEmpty()) item.contentUri else item.urlPath)
        holder.deleteView.visibility = if (editable) View.VISIBLE else View.GONE
        // adapterPosition is read when the tap happens, so the position is current even if items
        // moved after the bind.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, holder.adapterPosition) }
        holder.deleteView.setOnClickListener { itemDeleteListener?.onItemDelete(it, holder.adapterPosition) }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_img)
        val deleteView: ImageView = itemView.findViewById(R.id.iv_delete)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    interface OnItemDeleteListener {
        fun onItemDelete(view: View?, position: Int)
    }
}
