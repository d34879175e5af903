/*
 * Binds each top-level comment into its row and nests a second list of that comment's replies
 * inside it. Taps on the row itself (like count, reply, vote, show-more) are registered as
 * BaseQuickAdapter child clicks. Taps inside the nested reply list come back through the callbacks
 * set with configureListener, tagged with the comment's index and the reply's index.
 */
package com.fenvoza.univs.module.artical.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.utils.ext.drawRight
import com.fenvoza.univs.utils.ext.loadCircleWithPlaceholder
import com.fenvoza.univs.utils.ext.setTextColorRes

class ArticalCommentAdapter(data: MutableList<CommentBean>): BaseQuickAdapter<CommentBean, BaseViewHolder>(
    R.layout.item_artical_comment,data){

    /**
     * Set only by configureListener; every use checks isInitialized first, so reply taps made
     * before configuration are dropped.
     */
    private lateinit var mListener:CommentListener

    inner class CommentListener{
        var onVote: ((Int, Int) -> Unit)? = null
            private set
        var onReply: ((Int, Int) -> Unit)? = null
            private set

        fun onVote(action: (Int, Int) -> Unit) {
            onVote = action
        }

        fun onReply(action: (Int, Int) -> Unit) {
            onReply = action
        }
    }

    /**
     * Builds a fresh listener from the block and replaces any earlier one, e.g. configureListener
     * { onVote { c, r -> } }.
     */
    fun configureListener(listenerBuilder: CommentListener.()->Unit){
        mListener = CommentListener().apply(listenerBuilder)
    }

    override fun convert(viewHolder: BaseViewHolder, bean: CommentBean) {
        // Captured at bind time for the reply callbacks below; subtracting header rows makes the
        // first comment index 0.
        val itemPosition =viewHolder.getAdapterPosition()-headerLayoutCount
        // 默认下面隐藏回复
        if(bean.referdata.isEmpty()){
            // setGone(id, false) hides the view and true shows it, so a comment with no replies
            // hides the reply area and builds no nested list.
            viewHolder.setGone(R.id.rv_reply,false)
        }else{
            viewHolder.setGone(R.id.rv_reply,true)
            // With 5 replies the link is shown with the count 5; with 2 or fewer it is hidden,
            // matching the two-row cap in ArticalReplyAdapter.
            if(bean.referdata.size>2){
                viewHolder.setGone(R.id.tv_show_more,true).setText(R.id.tv_show_more,"查看全部${bean.referdata.size}条回复").addOnClickListener(
                    R.id.tv_show_more) }else{
                viewHolder.setGone(R.id.tv_show_more,false)
            }

            val replyAdapter = ArticalReplyAdapter(bean.referdata)
            // Relays reply events with the comment index first and the reply index second: the
            // reply's onZanClick goes out through onReply and its onVoteClick through onVote.
            replyAdapter.configureListener {
                onZanClick {
                    if (::mListener.isInitialized) {
                        (mListener.onReply)?.invoke(itemPosition,it)
                    }
                }
                onVoteClick {
                    if (::mListener.isInitialized) {
                        (mListener.onVote)?.invoke(itemPosition,it)
                    }
                }
            }
            viewHolder.getView<RecyclerView>(R.id.recycleReply).adapter = replyAdapter
            viewHolder.getView<RecyclerView>(R.id.recycleReply).layoutManager = LinearLayoutManager(mContext)
        }

        // A null or empty avatar falls back to the default drawable, which is also the
        // placeholder.
        viewHolder.getView<ImageView>(R.id.ivLogo).loadCircleWithPlaceholder(
            if (bean.avatar.isNullOrEmpty()) R.drawable.user_icon_default else bean.avatar,
            R.drawable.user_icon_default)
        viewHolder.addOnClickListener(R.id.txtParentZanCount)
        viewHolder.addOnClickListener(R.id.tv_reply)
        viewHolder.addOnClickListener(R.id.txtVote)
        // Keeps only the text before the first space of verifyTime, e.g. "X Y" shows "X"; a value
        // with no space is shown whole.
        viewHolder.setText(R.id.tv_time,if(bean.verifyTime.isNotEmpty() && bean.verifyTime.contains(" ")) bean.verifyTime.split(" ")[0] else bean.verifyTime)
            .setText(R.id.tv_content,bean.content)
            .setText(R.id.tv_username,bean.addUser)
            .setText(R.id.txtParentZanCount,bean.supporterCount.toString())

        // Both branches set the colour and the icon, so a recycled row never keeps the previous
        // comment's like state.
        if(bean.hasZan){
            with(viewHolder.getView<TextView>(R.id.txtParentZanCount)){
                setTextColorRes(R.color.px09)
                drawRight(R.drawable.icon_zan_yes_color)
            }
        }else{
            with(viewHolder.getView<TextView>(R.id.txtParentZanCount)){
                setTextColorRes(R.color.px_b2)
                drawRight(R.drawable.icon_zan_no)
            }
        }
    }
}
