/*
 * Adapter that shows one item per ArticalBean, filling each row with the title and a rounded logo,
 * and reporting clicks by position. onCreateViewHolder inflates item_home_board into an
 * ItemHolder, and onBindViewHolder fills it and sets margins by position. Clicks reach the
 * callbacks installed through setOnItemClickListener.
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
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.listener.ItemClickCallbacks
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadSetRound
import com.fenvoza.univs.utils.ext.setMargins

class HomeBoardListAdapter(context: Context, data: List<ArticalBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener runs, so clicks before then do nothing.
     */
    private var listener: ItemClickCallbacks? = null

    /**
     * Holds the list passed to the constructor, and getItemCount reports its size.
     */
    private var articles: List<ArticalBean> = data
    override fun getItemCount(): Int {
        return articles.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (articles.isEmpty()) {
            return
        }
        (holder as ItemHolder).let {
            val bean = articles[position]
            // Wider outer margin on the first and last items of the list
            when (position) {
                // With one item, position 0 also equals size - 1, but the first branch wins, so
                // that item gets 15 dp on the left and 3 dp on the right.
                0 -> it.rootLayout.setMargins(ResourceUtil.dpToPx(15), Int.MAX_VALUE, ResourceUtil.dpToPx(3), Int.MAX_VALUE)
                articles.size - 1 -> it.rootLayout.setMargins(
                    ResourceUtil.dpToPx(3), Int.MAX_VALUE,
                    ResourceUtil.dpToPx(15), Int.MAX_VALUE
                )
                else -> it.rootLayout.setMargins(ResourceUtil.dpToPx(3), Int.MAX_VALUE, ResourceUtil.dpToPx(3), Int.MAX_VALUE)
            }
            it.titleView.text = bean.title
            // A null or empty logoFile falls back to the default mipmap resource, so the image is
            // never left unset.
            it.logoView.loadSetRound(bean.logoFile.let { logoPic ->
                if (logoPic.isNullOrEmpty()) {
                    R.mipmap.ic_default_home_logo
                } else {
                    logoPic
                }
            }, 6)
            it.rootLayout.setOnClick {
                // Passes the position captured at bind time, and skips the call when either the
                // listener or its onItemClick is null.
                listener?.onItemClick?.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(parent.inflateView(R.layout.item_home_board))
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! assertions make a layout without these ids fail when the holder is created.
         */
        val logoView = itemView.findViewById<ImageView>(R.id.ivLogo)!!
        val titleView = itemView.findViewById<TextView>(R.id.txtTitle)!!
        val rootLayout = itemView.findViewById<RelativeLayout>(R.id.rlLayout)!!
    }

    /**
     * Builds a fresh ItemClickCallbacks, applies the block to it and replaces any earlier
     * listener.
     */
    fun setOnItemClickListener(onItemClickListener: ItemClickCallbacks.() -> Unit) {
        listener = ItemClickCallbacks().apply(onItemClickListener)
    }
}
