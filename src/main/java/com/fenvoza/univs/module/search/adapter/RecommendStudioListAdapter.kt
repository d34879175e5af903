/*
 * Shows studios as rows with a logo and a name, and reports row taps by position to a callback set
 * through setListener. ItemHolder looks up its views once per inflated row. onBindViewHolder fills
 * them from data and wires the tap.
 */
package com.fenvoza.univs.module.search.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.listener.ItemClickCallbacks
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadWithPlaceholder

/**
 * 推荐工作室列表
 *
 * @param data studios
 */
class RecommendStudioListAdapter(context: Context, private val data: List<StudioBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setListener runs. The click handler reads it at tap time, so taps before then do
     * nothing, and a listener set later still gets clicks on rows already bound.
     */
    private var mListener: ItemClickCallbacks? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(parent.inflateView(R.layout.item_search_recommend_studio))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ItemHolder
        val studio = data[position]
        // If logoFile is not a String, or is null or empty, the default drawable is used.
        // Otherwise its string form is loaded, with the same drawable as placeholder.
        vh.logoView.loadWithPlaceholder(
            if ((studio.logoFile as? String).isNullOrEmpty()) R.drawable.default_img else studio.logoFile.toString(),
            R.drawable.default_img
        )
        vh.nameView.text = studio.studioName
        vh.rootLayout.setOnClick {
            // Passes the position captured when the row was last bound.
            mListener?.apply { onItemClick?.invoke(position) }
        }
    }

    override fun getItemCount(): Int{
        return data.size
    }

    fun setListener(listenerBuilder: ItemClickCallbacks.() -> Unit) {
        mListener = ItemClickCallbacks().apply { listenerBuilder() }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.txtName)
        val logoView: ImageView = itemView.findViewById(R.id.ivLogo)
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.rlLayout)
    }

}
