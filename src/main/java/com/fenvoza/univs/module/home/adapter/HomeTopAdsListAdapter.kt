/*
 * Shows a horizontal strip of rounded article images and reports taps by position. Each bind sets
 * the row's side margins by its place in the list, picks an image URL with fallbacks, and wires
 * the click to whatever callbacks were last set through setOnItemClickListener.
 */
package com.fenvoza.univs.module.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.listener.ItemClickCallbacks
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadSetRound
import com.fenvoza.univs.utils.ext.setMargins

class HomeTopAdsListAdapter(
    context: Context, data: MutableList<ArticalBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemListener: ItemClickCallbacks? = null

    private var articles: MutableList<ArticalBean> = data

    override fun getItemCount(): Int {
        return articles.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The early return only matters while the list is empty; otherwise getItemCount already
        // bounds position.
        if (articles.isEmpty()) return
        val viewHolder = holder as ItemHolder
        val bean = articles[position]
        // Only the side margins differ between branches; top and bottom always get Int.MAX_VALUE.
        // With a single item, position 0 wins, giving 15dp left and 3dp right.
        if (position == 0) {
            viewHolder.layout.setMargins(
                leftMargin = ResourceUtil.dpToPx(15), topMargin = Int.MAX_VALUE,
                rightMargin = ResourceUtil.dpToPx(3), bottomMargin = Int.MAX_VALUE
            )
        } else if (position != articles.size - 1) {
            viewHolder.layout.setMargins(
                leftMargin = ResourceUtil.dpToPx(3), topMargin = Int.MAX_VALUE,
                rightMargin = ResourceUtil.dpToPx(3), bottomMargin = Int.MAX_VALUE
            )
        } else {
            // The last item gets 15dp on both sides.
            viewHolder.layout.setMargins(
                leftMargin = ResourceUtil.dpToPx(15), topMargin = Int.MAX_VALUE,
                rightMargin = ResourceUtil.dpToPx(15), bottomMargin = Int.MAX_VALUE
            )
        }

        // The lambda captures the position bound now, so taps report that index until the row is
        // rebound.
        viewHolder.layout.setOnClick {
            itemListener?.onItemClick?.invoke(position)
        }
        // imageUrl is preferred; logoFile is used only when imageUrl is null or empty, and the
        // default drawable only when both are.
        var fileLogo = bean.imageUrl
        if (fileLogo.isNullOrEmpty()) {
            fileLogo = bean.logoFile
        }
        // Fall back to the default image when no picture is set
        viewHolder.logo.loadSetRound(
            if (fileLogo.isNullOrEmpty()) R.drawable.logo_default else fileLogo, 12
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ItemHolder(parent.inflateView(R.layout.item_home_single_ads_image))
    }

    /**
     * Each call builds a fresh ItemClickCallbacks and replaces the previous one; taps before any
     * call are dropped by the safe calls.
     */
    fun setOnItemClickListener(onItemClickListener: ItemClickCallbacks.() -> Unit) {
        itemListener = ItemClickCallbacks().apply(onItemClickListener)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var logo: ImageView = itemView.findViewById(R.id.ivLogo)
        var layout: RelativeLayout = itemView.findViewById(R.id.rlLayout)
    }
}
