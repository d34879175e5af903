/*
 * Shows articles as cards half the screen wide, each with a cover image, a round image and a
 * title. Each bind resizes the card, sets its margins by position and attaches click handlers.
 * These handlers forward the bound position to callbacks registered through the two setter
 * methods, and a tap does nothing while no callback is set.
 */
package com.fenvoza.univs.module.site.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.listener.ItemClickCallbacks
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.loadCircleWithPlaceholder
import com.fenvoza.univs.utils.ext.setMargins

class WatchingAdapter(context: Context, data: MutableList<ArticalBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var articles = data
    private var layoutClickListener: ItemClickCallbacks? = null
    private var avatarClickListener: ItemClickCallbacks? = null

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.ivIvtar)
        val logoView: ImageView = itemView.findViewById(R.id.ivLogo)
        val titleView: TextView = itemView.findViewById(R.id.txtTitle)
        val layoutView: FrameLayout = itemView.findViewById(R.id.rlLayout)
    }

    override fun getItemCount(): Int = articles.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = articles[position]
        holder as ItemHolder
        val layoutParams = holder.layoutView.layoutParams
        layoutParams.width = ResourceUtil.getScreenWidth() / 2
        // Height follows a fixed 185:295 width-to-height ratio with integer math; for example, a
        // 1080 px screen gives width 540 and height 540*295/185 = 861.
        layoutParams.height = layoutParams.width * 295 / 185
        holder.layoutView.layoutParams = layoutParams

        // Even positions get a 3dp gap on the right and odd ones on the left, so two cards placed
        // side by side are 6dp apart, with 3dp below each.
        if (position % 2 == 0) {
            holder.layoutView.setMargins(0, 0, ResourceUtil.dpToPx(3), ResourceUtil.dpToPx(3))
        } else {
            holder.layoutView.setMargins(ResourceUtil.dpToPx(3), 0, 0, ResourceUtil.dpToPx(3))
        }

        holder.logoView.loadCenterCrop(item.logoFile)
        holder.avatarView.loadCircleWithPlaceholder(item.logoFile, R.mipmap.ico_person_avtar)

        holder.titleView.text = item.title

        // The lambda captures the position of this bind and reports that value until the row is
        // bound again.
        holder.layoutView.setOnClick {
            layoutClickListener?.onItemClick?.invoke(position)
        }

        holder.avatarView.setOnClick {
            avatarClickListener?.onItemClick?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemHolder(parent.inflateView(R.layout.item_site_watching))

    /**
     * Each call builds a new ItemClickCallbacks, runs the given block on it to set its handlers,
     * and replaces any earlier one; setLayoutClickListener works the same way.
     */
    fun setAvatarClickListener(onItemClickListener: ItemClickCallbacks.() -> Unit) {
        avatarClickListener = ItemClickCallbacks().apply(onItemClickListener)
    }

    fun setLayoutClickListener(onItemClickListener: ItemClickCallbacks.() -> Unit) {
        layoutClickListener = ItemClickCallbacks().apply(onItemClickListener)
    }

}
