/*
 * Binds each gallery article to a card showing its cover, title, category, time and image count.
 * Card taps go through the callback set in configureListener, which also receives the row's cover
 * ImageView. Taps are ignored until configureListener has run.
 */
package com.fenvoza.univs.module.artical.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.util.DateUtils
import com.fenvoza.univs.utils.ext.loadWithPlaceholder
import com.fenvoza.univs.utils.ext.setOnClick

/**
 * 图集列表适配器
 */
class ImagesListAdapter(data: MutableList<ArticalBean>): BaseQuickAdapter<ArticalBean, BaseViewHolder>(
    R.layout.item_images_list,data){

    private lateinit var mListener:ImageListener

    inner class ImageListener{
        var onItemClick:((Int,bean:ArticalBean,iv:ImageView)->Unit)? = null
            private set

        fun onItemClick(action: (Int, ArticalBean, ImageView) -> Unit) {
            onItemClick = action
        }
    }
    fun configureListener(listenerBuilder: ImageListener.()->Unit){
        this.mListener = ImageListener().apply(listenerBuilder)
    }

    override fun convert(viewHolder: BaseViewHolder, bean: ArticalBean) {
        // Row index with header rows excluded; it feeds both the tap callback and the last-row
        // check below.
        val position = viewHolder.adapterPosition - headerLayoutCount
        viewHolder.getView<LinearLayout>(R.id.lLayout).setOnClick {
            if (::mListener.isInitialized) {
                mListener.onItemClick?.invoke(position,bean,viewHolder.getView(R.id.ivLogo))
            }
        }
        viewHolder.getView<ImageView>(R.id.ivLogo).loadWithPlaceholder(bean.logoFile,R.drawable.bg)
        viewHolder.setText(R.id.tv_artical_title,bean.title)
        // Falls back to bean.time when publishDate fails DateUtils.isValidDate; the chosen value
        // is then passed to getTimeAgo.
        val publishDate = if (DateUtils.isValidDate(bean.publishDate)) bean.publishDate else bean.time
        // The top line shows on every row but the last: with 3 items, position 2 hides it. The
        // count label is the size of extendjson.
        viewHolder.setText(R.id.tv_time,DateUtils.getTimeAgo(publishDate))
            .setText(R.id.tv_problem_type,bean.catalogName)
            .setText(R.id.tv_pics,bean.extendjson.size.toString()+"图")
            .setGone(R.id.top_line,position != this@ImagesListAdapter.data.size-1)


    }

}
