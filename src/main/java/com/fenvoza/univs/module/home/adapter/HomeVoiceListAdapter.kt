/*
 * Lists article rows with an HTML-rendered title, category tag, relative time, thumbnail and a
 * video marker. Each bind reads one ArticalBean by position and fills a single holder type; taps
 * report that position to the callbacks set through setOnItemClickListener.
 */
package com.fenvoza.univs.module.home.adapter

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.listener.ItemClickCallbacks
import com.fenvoza.univs.util.DateUtils
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.setGoneIf

class HomeVoiceListAdapter(context: Context, data: MutableList<ArticalBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemListener: ItemClickCallbacks? = null

    private var articles: MutableList<ArticalBean> = data

    override fun getItemCount(): Int {
        return articles.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (articles.isEmpty()) return
        val holder = viewHolder as ItemHolder
        val item = articles[position]
        // The title is parsed as HTML, so markup in it is rendered rather than shown as raw tags.
        holder.title.text = Html.fromHtml(item.title)
        // Both a null and an empty catalog name end up as "未知": ifEmpty covers the empty case and
        // the elvis covers null.
        holder.tag.text = item.catalogName?.ifEmpty {
            "未知"
        } ?: "未知"
        val publishDate = item.publishDate
        // publishDate is used when DateUtils accepts it; otherwise the item's time field is
        // formatted instead.
        val time = if (DateUtils.isValidDate(publishDate)) {
            item.publishDate
        } else {
            item.time
        }
        holder.time.text = DateUtils.getTimeAgo(time)
        // Fall back to the default image when no picture is set
        holder.logo.loadCenterCrop(
            if (item.logoFile.isNullOrEmpty()) R.drawable.logo_default else item.logoFile
        )
        // The video marker shows only when contentType is exactly "Video", compared with case.
        holder.video.setGoneIf(item.contentType != "Video")
        holder.layout.setOnClick {
            itemListener?.onItemClick?.invoke(position)
        }
        // The divider line is hidden only under the last article.
        holder.voiceLine.setGoneIf(position == this.articles.size - 1)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ItemHolder(parent.inflateView(R.layout.item_home_college_voice))
    }

    /**
     * Each call replaces any earlier callbacks with a freshly configured ItemClickCallbacks.
     */
    fun setOnItemClickListener(itemListener: ItemClickCallbacks.() -> Unit) {
        this.itemListener = ItemClickCallbacks().apply(itemListener)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var logo: ImageView = itemView.findViewById(R.id.ivLogo)
        var title: TextView = itemView.findViewById(R.id.txtTitle)
        var tag: TextView = itemView.findViewById(R.id.txtTag)
        var time: TextView = itemView.findViewById(R.id.txtTime)
        var voiceLine: View = itemView.findViewById(R.id.voiceLine)
        var video: ImageView = itemView.findViewById(R.id.ivVideo)
        var layout: RelativeLayout = itemView.findViewById(R.id.rlLayout)
    }
}
