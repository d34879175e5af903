/*
 * Binds each video article to a row that holds an embedded JzvdStd player with its cover image,
 * title, category, time and duration. Row taps are delivered as BaseQuickAdapter child clicks on
 * lLayout.
 */
package com.fenvoza.univs.module.artical.adapter

import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.util.DateUtils
import com.fenvoza.univs.util.TimeUtils
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.loadCenterCrop

class VideoListAdapter (data: MutableList<ArticalBean> ): BaseQuickAdapter<ArticalBean, BaseViewHolder>(
    R.layout.item_video_list,data){

    override fun convert(viewHolder: BaseViewHolder, bean: ArticalBean) {
        val currentPos = viewHolder.adapterPosition - headerLayoutCount
        viewHolder.getView<JzvdStd>(R.id.jz_player).let {
            it.setUp(
                bean.videoPath,"")
            it.posterImageView.loadCenterCrop(bean.logoFile)
            // 如果是第一条 且需要自动播放的话
            if(UserSession.isVideoToggle && currentPos == 0){
                it.startButton?.performClick()
            }
        }
        // ll_duration is hidden when duration is "0" or null (null is read as "0"), but an empty
        // string still shows it.
        viewHolder.addOnClickListener(R.id.lLayout)
            .setText(R.id.tv_problem_type,bean.catalogName)
            .setGone(R.id.top_line,currentPos != this@VideoListAdapter.data.size-1)
            .setText(R.id.tv_video_title,bean.title)
            .setText(R.id.tv_time,DateUtils.getTimeAgo(if(DateUtils.isValidDate(bean.publishDate)) bean.publishDate else bean.time))
            .setGone(R.id.ll_duration, (bean.duration ?: "0") != "0")
        // duration holds seconds as text, so "90" becomes 90000 ms. Empty or null shows
        // formatDuration(0), and non-numeric text makes toLong throw.
        if(bean.duration.isNullOrEmpty()){
            viewHolder.setText(R.id.tv_video_duration,TimeUtils.formatDuration(0))
        }else{
            viewHolder.setText(R.id.tv_video_duration,TimeUtils.formatDuration(bean.duration.toLong()*1000))
        }
    }
}
