package com.fenvoza.univs.module.site.adapter

import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.util.AppSettings
import com.fenvoza.univs.utils.ext.ImageLoader

/**
 * Binds one video card; the first item may start playing automatically.
 */
class SiteVideoAdapter(data: List<ArticalBean>) :
    BaseQuickAdapter<ArticalBean, BaseViewHolder>(R.layout.item_site_video_list, data) {
    override fun convert(holder: BaseViewHolder, item: ArticalBean) {
        val index = holder.adapterPosition - headerLayoutCount
        val view = holder.getView<JzvdStd>(R.id.videoPlayer)
        // Calling this each time a holder is rebound resets the player to this item's video.
        view.a(item.videoPath, "")
        val img = view.thumbImageView
        ImageLoader.loadCenterCrop(img, item.logoFile)

        // 自动播放第一个视频
        if (AppSettings.isAutoPlay() && (index == 0)) {
            if (view != null && view.l != null) {
                view.l.performClick()
            }
        }

        holder.a(R.id.txtAll, item.catalogName)
        holder.a(R.id.txtLive, item.liveState)
        holder.a(R.id.txtCaption, item.title)
        holder.a(R.id.txtTime, item.publishDate)
        holder.a(R.id.txtLike)
    }

}
