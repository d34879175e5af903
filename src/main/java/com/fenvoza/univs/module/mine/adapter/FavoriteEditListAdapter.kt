/*
 * Lists the user's favorites as swipeable rows showing a logo, a name, a shortened add time, a
 * divider and a delete button. onCreateViewHolder inflates item_list_my_favorite into ItemHolder,
 * and onBindViewHolder fills it from the MyFavoriteBean at the position and wires the row and
 * delete clicks. Callbacks come from setListener and receive the bound position. The delete click
 * closes that row's swipe menu before calling back.
 */
package com.fenvoza.univs.module.mine.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.MyFavoriteBean
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setOnClick

class FavoriteEditListAdapter(context: Context, private val items: List<MyFavoriteBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: ClickListeners? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Leaves the holder untouched when the list is empty.
        if (items.isEmpty()) return
        val item = items[position]
        val itemHolder = holder as ItemHolder
        itemHolder.apply {
            layout.setOnClick {
                listener?.itemClickAction?.invoke(position)
            }
            deleteView.setOnClick {
                // close the swipe menu before notifying the listener
                swipeMenuLayout.quickClose()
                listener?.deleteAction?.invoke(position)
            }
            // Keeps only the text before the first space, so "a b c" shows "a"; text with no
            // space, including empty text, is shown unchanged.
            timeView.text = if (item.addTime.isNotEmpty() && item.addTime.contains(" ")) {
                item.addTime.split(" ")[0]
            } else {
                item.addTime
            }
            titleView.text = item.name
            // Uses logoFile when it is neither null nor empty, and otherwise the logo_default
            // drawable, loaded center-cropped.
            logoView.loadCenterCrop(
                if (item.logoFile != "" && item.logoFile != null) item.logoFile.toString() else R.drawable.logo_default
            )
            // itemCount here equals items.size, so only the last row loses its divider.
            lineView.setGoneIf(position == itemCount - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(parent.inflateView(R.layout.item_list_my_favorite))
    }

    /**
     * Each call replaces the listener with a newly built ClickListeners, so actions left out of
     * the builder are null.
     */
    fun setListener(listenerBuilder: ClickListeners.() -> Unit) {
        this.listener = ClickListeners().apply(listenerBuilder)
    }

    internal inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logoView = itemView.findViewById<ImageView>(R.id.ivLogo)
        val titleView = itemView.findViewById<TextView>(R.id.txtTitle)
        val layout = itemView.findViewById<RelativeLayout>(R.id.lLayout)
        val deleteView = itemView.findViewById<ImageView>(R.id.ivDelete)
        val swipeMenuLayout = itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout)
        val lineView = itemView.findViewById<View>(R.id.line)
        val timeView = itemView.findViewById<TextView>(R.id.txtTime)
    }

    /**
     * Null actions make the matching clicks do nothing; the setters are private, so onDeleteClick
     * and onItemClick are the only way to set them.
     */
    inner class ClickListeners {
        var deleteAction: ((position: Int) -> Unit)? = null
            private set
        var itemClickAction: ((position: Int) -> Unit)? = null
            private set

        fun onDeleteClick(action: (position: Int) -> Unit) {
            deleteAction = action
        }

        fun onItemClick(action: (position: Int) -> Unit) {
            itemClickAction = action
        }
    }
}
