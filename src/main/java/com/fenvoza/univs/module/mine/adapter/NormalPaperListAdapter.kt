/*
 * Binds PaperBean rows into adapter_normal_paper_item through BaseQuickAdapter's convert, which
 * runs for each row as it is shown. Each row gets a title, a logo with a default fallback, the
 * catalog name, a trimmed publish date and a video marker. The divider is hidden under the last
 * data row, and share-icon clicks go to the adapter's child-click listener.
 */
package com.fenvoza.univs.module.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.PaperBean
import com.fenvoza.univs.utils.ext.loadCenterCrop

class NormalPaperListAdapter(data: List<PaperBean>) : BaseQuickAdapter<PaperBean, BaseViewHolder>(R.layout.adapter_normal_paper_item, data) {
    override fun convert(helper: BaseViewHolder, bean: PaperBean) {
        // Subtracting the header count turns the adapter position into an index into data, so header rows do
        // not shift the last-row check.
        if (helper.adapterPosition - getHeaderLayoutCount() == data.size - 1) {
            // 去掉最后一条数据下的横线
            helper.setGone(R.id.divider, false)
        } else {
            helper.setVisible(R.id.divider, true)
        }
        helper.setText(R.id.txtTitle, bean.title)
        helper.getView<ImageView>(R.id.ivLogo).loadCenterCrop(
            bean.logoFile.let { if (it.isNullOrEmpty()) R.drawable.icon_img_default else it })
        // Keeps only the text before the first space, so a value like "a b" shows as "a".
        val newTime = if (bean.publishDate.isNotEmpty() && bean.publishDate.contains(" "))
            bean.publishDate.split(" ")[0] else bean.publishDate
        helper.setText(R.id.txtFrom, bean.catalogName)
        helper.setText(R.id.txtTime, newTime)
        helper.setGone(R.id.ivVideo, "Video" == bean.contentTypeID)
        helper.addOnClickListener(R.id.shareIcon)
    }
}
