/*
 * Binds one video row: it prepares the player with the item's video path and an empty title, loads
 * the poster, and fills the caption texts.
 */
package com.fenvoza.univs.module.site.adapter

import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.loadCenterCrop

class SiteVideoAdapter(data: List<ArticalBean>) :
    BaseQuickAdapter<ArticalBean, BaseViewHolder>(R.layout.item_site_video_list, data) {
    override fun convert(holder: BaseViewHolder, item: ArticalBean) {
        val index = holder.adapterPosition - headerLayoutCount
        val view = holder.getView<JzvdStd>(R.id.videoPlayer)
        view.setUp(item.videoPath, "")
        view.posterImageView.loadCenterCrop(item.logoFile)

        // 自动播放第一个视频
        if (UserSession.isVideoToggle && (index == 0)) {
            if (view != null && view.startButton != null) {
                view.startButton.performClick()
            }
        }

        holder.setText(R.id.txtAll, item.catalogName)
        holder.setText(R.id.txtLive, item.liveState)
        holder.setText(R.id.txtCaption, item.title)
        holder.setText(R.id.txtTime, item.publishDate)
        // Taps on the like text go to the adapter's child click listener and are not handled here.
        holder.addOnClickListener(R.id.txtLike)
    }

}
