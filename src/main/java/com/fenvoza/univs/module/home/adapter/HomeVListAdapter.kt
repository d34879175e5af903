/*
 * Renders a vertical home feed that mixes articles and full-width advert images in one list.
 * getItemViewType maps AdvertiseBean to the image layout and everything else to the article
 * layout, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it by
 * checking the item's runtime class again. Taps on either kind report the bound position to the
 * callbacks set through setOnItemClickListener.
 */
package com.fenvoza.univs.module.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.AdvertiseBean
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.listener.ItemClickCallbacks
import com.fenvoza.univs.util.DateUtils
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.setGoneIf

class HomeVListAdapter(
    context: Context, data: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemListener: ItemClickCallbacks? = null

    private var items: List<Any> = data

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is not an AdvertiseBean, including ArticalBean and unknown classes, gets
        // the Text type.
        return if (items[position] is AdvertiseBean) ViewType.Image.ordinal else ViewType.Text.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items.isEmpty()) return
        val item = items[position]
        // Items that are neither ArticalBean nor AdvertiseBean get a Text holder but are left
        // unbound here.
        if (item is ArticalBean) {
            val viewHolder = holder as ItemHolder
            // Fall back to the default image when no picture is set
            viewHolder.logo.loadCenterCrop(
                if (item.logoFile.isNullOrEmpty()) R.drawable.logo_default else item.logoFile
            )
            viewHolder.title.text = item.title
            // publishDate wins when DateUtils accepts it; a null publishDate is checked as an
            // empty string, so time is used instead.
            val timeString = if (DateUtils.isValidDate(item.publishDate ?: "")) {
                item.publishDate
            } else {
                item.time
            }
            // getTimeAgo is skipped for a null or empty timestamp, leaving the label blank.
            viewHolder.time.text = if (timeString.isNullOrEmpty()) {
                ""
            } else {
                DateUtils.getTimeAgo(timeString)
            }
            // A null or empty catalog name shows the placeholder "未知".
            viewHolder.tag.text = if (item.catalogName.isNullOrEmpty()) {
                "未知"
            } else item.catalogName
            // The divider is hidden only on the last row, counted across the whole mixed list, so
            // a trailing advert leaves the divider on the article above it.
            viewHolder.voiceLine.setGoneIf(position == itemCount - 1)
            viewHolder.layout.setOnClick {
                itemListener?.onItemClick?.invoke(position)
            }
        } else if (item is AdvertiseBean) {
            val viewHolder = holder as ImageItemHolder
            viewHolder.pic.loadCenterCrop(
                if (item.advertiseImagePath.isNullOrEmpty()) R.drawable.logo_default else item.advertiseImagePath
            )
            viewHolder.pic.setOnClick {
                itemListener?.onItemClick?.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // ViewType ordinals are the view-type ints, so reordering the enum changes the numbers
        // that getItemViewType and this method must agree on.
        if (viewType == ViewType.Text.ordinal) {
            return ItemHolder(parent.inflateView(R.layout.item_home_college_voice))
        } else if (viewType == ViewType.Image.ordinal) {
            return ImageItemHolder(parent.inflateView(R.layout.item_home_single_full_image))
        }
        // Any unexpected view type falls back to the article layout.
        return ItemHolder(parent.inflateView(R.layout.item_home_college_voice))
    }

    fun setOnItemClickListener(onItemClickListener: ItemClickCallbacks.() -> Unit) {
        itemListener = ItemClickCallbacks().apply(onItemClickListener)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var logo: ImageView = itemView.findViewById(R.id.ivLogo)
        var title: TextView = itemView.findViewById(R.id.txtTitle)
        var tag: TextView = itemView.findViewById(R.id.txtTag)
        var time: TextView = itemView.findViewById(R.id.txtTime)
        var voiceLine: View = itemView.findViewById(R.id.voiceLine)
        var layout: RelativeLayout = itemView.findViewById(R.id.rlLayout)
    }

    /**
     * Text is 0 and Image is 1 by ordinal.
     */
    enum class ViewType {
        Text, Image
    }

    inner class ImageItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pic: ImageView = itemView.findViewById(R.id.ivPic)
    }
}
