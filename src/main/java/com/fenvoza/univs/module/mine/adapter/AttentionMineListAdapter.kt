/*
 * Shows a list of studios as rows with a circular logo, a name, a divider and a delete button
 * behind a swipe menu. RecyclerView creates each row from item_list_attention_mine through
 * ItemHolder, and onBindViewHolder fills it from the StudioBean at that index and wires its
 * clicks. Callers register callbacks through setListener. Both the delete click and the content
 * click pass the bound position to whichever action was set, and do nothing when none was set.
 */
package com.fenvoza.univs.module.mine.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadCircleWithPlaceholder
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setOnClick

class AttentionMineListAdapter(context: Context, private val data: List<StudioBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setListener is called, and replaced as a whole on each later call.
     */
    private var listener: ClickListeners? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemHolder.
        val itemHolder = holder as ItemHolder
        val bean = data[position]

        itemHolder.apply {
            deleteView.setOnClick {
                // close the swipe menu before notifying the listener
                swipeMenuLayout.quickClose()
                listener?.deleteAction?.invoke(position)
            }
            contentLayout.setOnClick {
                listener?.contentClickAction?.invoke(position)
            }

            // Uses logoFile as the image source when it is neither null nor empty, and otherwise
            // the placeholder resource, which is also passed as the placeholder shown while
            // loading.
            logoView.loadCircleWithPlaceholder(
                if (bean.logoFile != "" && bean.logoFile != null) bean.logoFile.toString() else R.mipmap.ico_studio_placeholder,
                R.mipmap.ico_studio_placeholder
            )
            nameView.text = bean.studioName
            // Hides the divider under the last row only; with 3 items, position 2 loses it while
            // positions 0 and 1 keep it.
            lineView.setGoneIf(position == data.size - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(parent.inflateView(R.layout.item_list_attention_mine))
    }

    /**
     * Runs the builder on a fresh ClickListeners, so any action not set in this call is null
     * afterward, even if an earlier call set it.
     */
    fun setListener(listenerBuilder: ClickListeners.() -> Unit) {
        listener = ClickListeners().apply(listenerBuilder)
    }

    internal inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.txtName)
        val logoView = itemView.findViewById<ImageView>(R.id.ivLogo)
        val deleteView = itemView.findViewById<ImageView>(R.id.ivDelete)
        val swipeMenuLayout = itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout)
        val contentLayout = itemView.findViewById<FrameLayout>(R.id.flLayout)
        val lineView = itemView.findViewById<View>(R.id.viewLine)
    }

    /**
     * Holds the optional row callbacks; their setters are private, so they are assigned only
     * through onDeleteClick and onContentClick inside the setListener builder.
     */
    inner class ClickListeners {
        var deleteAction: ((position: Int) -> Unit)? = null
            private set
        var contentClickAction: ((position: Int) -> Unit)? = null
            private set

        fun onDeleteClick(action: (position: Int) -> Unit) {
            deleteAction = action
        }

        fun onContentClick(action: (position: Int) -> Unit) {
            contentClickAction = action
        }
    }
}
