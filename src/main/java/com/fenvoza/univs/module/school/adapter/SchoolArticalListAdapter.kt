/*
 * Fills item_artical_list rows with an article's title, column name, relative time and cover
 * image, through BaseQuickAdapter. Header rows shift the adapter position, so each row looks its
 * bean up again in data after subtracting the header count.
 */
package com.fenvoza.univs.module.school.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.util.DateUtils
import com.fenvoza.univs.utils.ext.loadCenterCrop

class SchoolArticalListAdapter(data: MutableList<ArticalBean>) : BaseQuickAdapter<ArticalBean, BaseViewHolder>(R.layout.item_artical_list, data) {

    override fun convert(viewHolder: BaseViewHolder, item: ArticalBean) {
        // For example, with one header view, adapterPosition 3 maps to data[2].
        viewHolder.adapterPosition.run {
            //因为setHeaderView的原因
            minus(headerLayoutCount)
        }.let {
            val bean: ArticalBean = data[it]
            with(viewHolder) {
                setText(R.id.txtTitle, bean.title)
                setText(R.id.txtColumnName, if (bean.catalogName.isNullOrEmpty()) "未知" else bean.catalogName)
                // If publishDate is not a valid date, the relative time is computed from time
                // instead.
                setText(R.id.txtDate, DateUtils.getTimeAgo(if (DateUtils.isValidDate(bean.publishDate)) bean.publishDate else bean.time))
                getView<ImageView>(R.id.ivLogo).loadCenterCrop(if (bean.logoFile.isNullOrEmpty()) R.drawable.logo_default else bean.logoFile)
                setVisible(R.id.ivVideo, bean.contentType == "Video")
                // The separator line is hidden only on the last article row.
                setVisible(R.id.lineView, it != data.size - 1)
                // Registers divideView for BaseQuickAdapter's child-click callback.
                addOnClickListener(R.id.divideView)
            }
        }
    }
}
