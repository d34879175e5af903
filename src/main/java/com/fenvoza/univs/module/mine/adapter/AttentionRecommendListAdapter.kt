/*
 * Shows recommended studios as rows with a circular logo, a name, a divider and an attention
 * button whose visibility the caller controls. ItemHolder looks up the views of
 * item_list_attention_recommend, and onBindViewHolder fills them from the StudioBean at that
 * index. Clicks on the attention button and on the whole row pass the bound position to the
 * callbacks built through setListener. The attentionVisible flag is read on every bind, so its
 * current value applies to each row as it is bound.
 */
package com.fenvoza.univs.module.mine.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenvoza.univs.R
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.utils.ext.inflateView
import com.fenvoza.univs.utils.ext.loadCircleWithPlaceholder
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.setVisibleIf

class AttentionRecommendListAdapter(context: Context, private val data: List<StudioBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: ClickListeners? = null
    /**
     * Defaults to showing the attention button.
     */
    private var attentionVisible = true

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        val bean = data[position]

        itemHolder.apply {
            // Set on every bind, so a recycled row never keeps the visibility from its earlier
            // bind.
            attentionView.setVisibleIf(attentionVisible)
            attentionView.setOnClick {
                listener?.attentionAction?.invoke(position)
            }
            rootLayout.setOnClick {
                listener?.rootClickAction?.invoke(position)
            }

            // Falls back to the placeholder resource when logoFile is null or empty; the
            // placeholder also shows while loading.
            logoView.loadCircleWithPlaceholder(
                if (bean.logoFile != "" && bean.logoFile != null) bean.logoFile.toString() else R.mipmap.ico_studio_placeholder,
                R.mipmap.ico_studio_placeholder
            )
            nameView.text = bean.studioName
            // Drops the divider only under the final row, at index data.size - 1.
            lineView.setGoneIf(position == data.size - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(parent.inflateView(R.layout.item_list_attention_recommend))
    }

    /**
     * Only stores the flag; rows already on screen keep their current visibility until they are
     * bound again.
     */
    fun setAttentionVisible(attentionVisible: Boolean) {
        this.attentionVisible = attentionVisible
    }

    fun setListener(listenerBuilder: ClickListeners.() -> Unit) {
        // Builds a fresh ClickListeners each call, so actions left out of this builder become
        // null.
        listener = ClickListeners().apply(listenerBuilder)
    }

    internal inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.txtName)
        val logoView = itemView.findViewById<ImageView>(R.id.ivLogo)
        val attentionView = itemView.findViewById<ImageView>(R.id.ivAttention)
        val rootLayout = itemView.findViewById<RelativeLayout>(R.id.rlLayout)
        val lineView = itemView.findViewById<View>(R.id.viewLine)
    }

    /**
     * Callbacks that stay null make the matching clicks do nothing, because each click invokes
     * them with a safe call.
     */
    inner class ClickListeners {
        var attentionAction: ((position: Int) -> Unit)? = null
            private set
        var rootClickAction: ((position: Int) -> Unit)? = null
            private set

        fun onAttentionClick(action: (position: Int) -> Unit) {
            attentionAction = action
        }

        fun onRootClick(action: (position: Int) -> Unit) {
            rootClickAction = action
        }
    }
}
