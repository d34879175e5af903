/*
 * Shows a row of recommended articles, each with a rounded logo and a title, and reports taps by
 * position. The host supplies the list once in the constructor and registers click handling
 * through setOnItemClickListener. onBindViewHolder reads the stored callbacks when a row is
 * tapped. Registering after rows are bound still works, because the listener is read at tap time.
 */
package com.fenvoza.univs.module.artical.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.listener.ItemClickCallbacks
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadSetRound
import com.fenvoza.univs.utils.ext.setMargins
import com.fenvoza.univs.utils.ext.setOnClick

class VideoRecommendListAdapter(context: Context, private val data: List<ArticalBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClickListener: ItemClickCallbacks? = null
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The empty check guards the data[position] lookup. RecyclerView should not bind when
     * getItemCount is 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (data.isEmpty()) return
        val itemHolder = holder as ItemHolder
        val bean: ArticalBean = data[position]
        // Outer edges get 15dp and neighbours 5dp each, so adjacent items sit 10dp apart. A
        // single-item list matches position 0 only and gets 15dp left and 5dp right.
        if (position == 0) {
            itemHolder.layoutView.setMargins(ResourceUtil.dpToPx(15), Int.MAX_VALUE, ResourceUtil.dpToPx(5), Int.MAX_VALUE)
        } else if (position != data.size - 1) {
            itemHolder.layoutView.setMargins(ResourceUtil.dpToPx(5), Int.MAX_VALUE, ResourceUtil.dpToPx(5), Int.MAX_VALUE)
        } else {
            itemHolder.layoutView.setMargins(ResourceUtil.dpToPx(5), Int.MAX_VALUE, ResourceUtil.dpToPx(15), Int.MAX_VALUE)
        }
        // A null or empty logoFile falls back to the bundled default_artical drawable.
        itemHolder.logoView.loadSetRound(if (bean.logoFile.isNullOrEmpty()) R.drawable.default_artical else bean.logoFile, 6)
        itemHolder.titleView.text = bean.title
        // The position is captured when the row is bound. The tap reports that index even if the
        // list later shifts without a rebind.
        itemHolder.layoutView.setOnClick {
            itemClickListener?.let {
                it.onItemClick?.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(parent.inflateView(R.layout.item_video_detail_recommend_video))
    }

    /**
     * The adapter creates a fresh ItemClickCallbacks, lets the caller's lambda fill it in, and
     * then stores it. A second call replaces the earlier callbacks entirely.
     */
    fun setOnItemClickListener(onItemClickListener: (ItemClickCallbacks) -> Unit) {
        val listener = ItemClickCallbacks().let {
            onItemClickListener(it)
            it
        }
        itemClickListener = listener
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logoView: ImageView = itemView.findViewById(R.id.ivLogo)
        val titleView: TextView = itemView.findViewById(R.id.txtTitle)
        val layoutView: RelativeLayout = itemView.findViewById(R.id.rlLayout)
    }

}
