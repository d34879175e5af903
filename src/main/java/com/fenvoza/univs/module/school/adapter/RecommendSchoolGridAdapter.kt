/*
 * Shows StudioBean items in RecyclerView cells built from item_school_home_recommend, each with a
 * circular logo and the studio name. Callers register item and attention callbacks through
 * setListener, whose builder configures a fresh ClickListeners. Each cell's clicks forward the
 * position it was bound at to those callbacks. The first and last cells get a wider outer margin
 * than the inner cells.
 */
package com.fenvoza.univs.module.school.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadCircleWithPlaceholder
import com.fenvoza.univs.utils.ext.setMargins

class RecommendSchoolGridAdapter(
    context: Context,
    private val data: List<StudioBean>
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Holds the two optional callbacks. The setters are private, so the callbacks can only be
     * assigned through onItemClick and onAttentionClick, usually inside the setListener builder.
     */
    inner class ClickListeners {
        var itemClickAction: ((position: Int) -> Unit)? = null
            private set
        var attentionClickAction: ((position: Int) -> Unit)? = null
            private set

        fun onAttentionClick(action: (position: Int) -> Unit) {
            attentionClickAction = action
        }

        fun onItemClick(action: (position: Int) -> Unit) {
            itemClickAction = action
        }
    }

    private var listener: ClickListeners? = null
    /**
     * Each call replaces the whole listener, so a callback not set in the latest builder becomes
     * null and its clicks do nothing.
     */
    fun setListener(listenerBuilder: ClickListeners.() -> Unit) {
        listener = ClickListeners().also(listenerBuilder)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        val item = data[position]
        // Outer margins are 15dp and inner ones 3dp. With a single item, position 0 takes this
        // first branch, so it gets 15dp on the left and 3dp on the right.
        if (position == 0) {
            itemHolder.layout.setMargins(ResourceUtil.dpToPx(15), Int.MAX_VALUE, ResourceUtil.dpToPx(3), Int.MAX_VALUE)
        } else if (position != data.size - 1) {
            itemHolder.layout.setMargins(ResourceUtil.dpToPx(3), Int.MAX_VALUE, ResourceUtil.dpToPx(3), Int.MAX_VALUE)
        } else {
            itemHolder.layout.setMargins(ResourceUtil.dpToPx(3), Int.MAX_VALUE, ResourceUtil.dpToPx(15), Int.MAX_VALUE)
        }
        // The position is captured when the cell is bound, but the listener is read at click time,
        // so a later setListener call still applies to cells already on screen.
        itemHolder.layout.setOnClick { listener?.itemClickAction?.invoke(position) }
        itemHolder.attentionView.setOnClick { listener?.attentionClickAction?.invoke(position) }
        // The placeholder is shown both while loading and when logoFile is null or empty.
        itemHolder.logoView.loadCircleWithPlaceholder(if (item.logoFile != "" && item.logoFile != null) item.logoFile.toString() else R.mipmap.ico_studio_placeholder, R.mipmap.ico_studio_placeholder)
        itemHolder.titleView.text = item.studioName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ItemHolder(parent.inflateView(R.layout.item_school_home_recommend))
    }

    inner class ItemHolder(
        itemView: View
    ) : ViewHolder(itemView) {
        val layout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rlLayout)
        val titleView: TextView = itemView.findViewById<TextView>(R.id.txtTitle)
        val logoView: ImageView = itemView.findViewById<ImageView>(R.id.ivLogo)
        val attentionView: ImageView = itemView.findViewById<ImageView>(R.id.ivAttention)
    }
}
