/*
 * Renders a comment's replies as compact rows, capped at two unless expanded. Like and vote taps
 * on a reply are reported by row index through the callbacks set in configureListener. Taps made
 * before configureListener has run are ignored, because each handler first checks that the
 * listener is initialized.
 */
package com.fenvoza.univs.module.artical.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.utils.ext.drawRight
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.setTextColorRes

class ArticalReplyAdapter( data: List<CommentBean>): BaseQuickAdapter<CommentBean, BaseViewHolder>(
    R.layout.item_artical_reply,data){
    private lateinit var mListener:ReplyListener
    private var expanded:Boolean = false
    inner class ReplyListener{
        var onVoteClick:((Int)->Unit)?=null
            private set
        var onZanClick:((Int)->Unit)? = null
            private set

        fun onVoteClick(action: (Int) -> Unit) {
            onVoteClick = action
        }

        fun onZanClick(action: (Int) -> Unit) {
            onZanClick = action
        }
    }

    /**
     * Only changes the flag; the row count follows the next time the list is refreshed.
     */
    fun setExpanded(expand:Boolean){
        this.expanded = expand
    }
    /**
     * With 5 replies and expanded false this returns 2, so only the first two replies are bound;
     * with 2 or fewer, or once expanded, the base count is used.
     */
    override fun getItemCount(): Int {
        return if(data.size>2 && !expanded)
            2 else super.getItemCount()
    }

    fun configureListener(listenerBuilder: ReplyListener.()->Unit){
        this.mListener = ReplyListener().apply(listenerBuilder)
    }


    override fun convert(holder: BaseViewHolder, bean: CommentBean) {
        // Index of the reply within this nested list, captured when the row is bound and passed to
        // both callbacks.
        val itemPosition = holder.adapterPosition - headerLayoutCount
        holder.getView<TextView>(R.id.txtZanCount).setOnClick {
            if (::mListener.isInitialized) {
                mListener.onZanClick?.invoke(itemPosition)
            }
        }
        holder.getView<TextView>(R.id.txtVote).setOnClick {
            if (::mListener.isInitialized) {
                mListener.onVoteClick?.invoke(itemPosition)
            }
        }

        // 只有不是管理员才能显示 回复点赞
        holder.setGone(R.id.tv_time,bean.addUser != "管理员")
            .setGone(R.id.txtZanCount,bean.addUser != "管理员")
            .setGone(R.id.txtVote,bean.addUser != "管理员")
            .setText(R.id.tv_time,if(bean.verifyTime.isNotEmpty() && bean.verifyTime.contains(" ")) bean.verifyTime.split(" ")[0] else bean.verifyTime)
            .setText(R.id.tv_content,bean.content)
            .setText(R.id.tv_username,bean.addUser+":")
            .setText(R.id.txtZanCount,bean.supporterCount.toString())
        // Setting both the colour and the icon in each branch stops a recycled row from keeping
        // another reply's like state.
        if(bean.hasZan){
            with(holder.getView<TextView>(R.id.txtZanCount)){
                setTextColorRes(R.color.px09)
                drawRight(R.drawable.icon_zan_yes_color)
            }
        }else{
            with(holder.getView<TextView>(R.id.txtZanCount)){
                setTextColorRes(R.color.px_b2)
                drawRight(R.drawable.icon_zan_no)
            }
        }
    }
}
