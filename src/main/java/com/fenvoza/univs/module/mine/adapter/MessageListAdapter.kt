/*
 * Shows a list of MessageBean rows in a RecyclerView. Each row has a title, a time, a status
 * circle and a swipe-out delete button. onCreateViewHolder inflates item_list_message into an
 * ItemHolder, and onBindViewHolder fills it and wires the row and delete clicks to callbacks.
 * Those callbacks live in a ClickListeners object that configureListeners builds, and until it is
 * called, clicks do nothing.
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
import com.fenvoza.univs.bean.MessageBean
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.setOnClick

class MessageListAdapter(private val context: Context, private val data: List<MessageBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only by configureListeners; every click handler checks isInitialized first, so a click
     * before setup is ignored instead of throwing.
     */
    private lateinit var mListener: ClickListeners

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as ItemHolder
        val bean = data[position]

        // Status "N" gets the dark title colour and the red circle; any other value, null
        // included, gets the light colour and the grey circle.
        if ("N" == bean.status) {
            item.titleText.setTextColor(context.resources.getColor(R.color.text_color_373737))
            item.circleImage.setImageResource(R.mipmap.ico_message_red_circle)
        } else {
            item.titleText.setTextColor(context.resources.getColor(R.color.text_color_cccccc))
            item.circleImage.setImageResource(R.mipmap.ico_message_grey_circle)
        }

        item.titleText.text = bean.title
        item.timeText.text = bean.addTime

        // Passes the position captured at bind time, and fires only if itemClickAction was set.
        item.contentLayout.setOnClick {
            if (::mListener.isInitialized) mListener.itemClickAction?.invoke(position)
        }

        item.deleteText.setOnClick {
            // Closes the swipe menu first, then reports the position to deleteClickAction if one
            // was set.
            item.swipeMenuLayout.quickClose()
            if (::mListener.isInitialized) mListener.deleteClickAction?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = parent.inflateView(R.layout.item_list_message)

        return ItemHolder(itemView)
    }

    /**
     * Holds the two optional callbacks; their setters are private, so they are assigned only
     * through onItemClick and onDeleteClick inside the configureListeners builder.
     */
    inner class ClickListeners {
        var itemClickAction: ((Int) -> Unit)? = null
            private set
        var deleteClickAction: ((Int) -> Unit)? = null
            private set

        fun onDeleteClick(action: (Int) -> Unit) {
            deleteClickAction = action
        }

        fun onItemClick(action: (Int) -> Unit) {
            itemClickAction = action
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.txtMessage)
        val circleImage: ImageView = itemView.findViewById(R.id.ivCircle)
        val contentLayout: RelativeLayout = itemView.findViewById(R.id.rlLayout)
        val timeText: TextView = itemView.findViewById(R.id.txtTime)
        val deleteText: TextView = itemView.findViewById(R.id.txtDel)
        val swipeMenuLayout: SwipeMenuLayout = itemView.findViewById(R.id.swipeMenuLayout)


    }

    /**
     * Each call builds a fresh ClickListeners, so any action not set in the latest builder becomes
     * null.
     */
    fun configureListeners(listenerBuilder: ClickListeners.() -> Unit) {
        mListener = ClickListeners().apply { listenerBuilder() }
    }
}
