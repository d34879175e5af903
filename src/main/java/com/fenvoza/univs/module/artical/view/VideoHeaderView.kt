/*
 * Builds the header of a video detail screen: the layout is inflated once at construction, then
 * callers fill it through setDetail and setRelateData and may fetch the comment-count TextView to
 * update it themselves. setDetail writes the title, play count and summary, and setRelateData
 * fills a horizontal list whose item clicks go on as links to an ItemSelectListener.
 */
package com.fenvoza.univs.module.artical.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.module.artical.adapter.VideoRecommendListAdapter
import com.fenvoza.univs.utils.ext.setHorizontal
import com.fenvoza.univs.utils.ext.setGoneIf

class VideoHeaderView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        // Inflating with this as root adds the layout's views to this FrameLayout, and every
        // findViewById call below depends on that.
        View.inflate(context, R.layout.headview_video_detail_head, this)
    }

    fun getCommentCount(): TextView {
        return this.findViewById(R.id.txtCommentCount)
    }

    fun setDetail(bean: ArticalHeaderInfoBean) {
        this.findViewById<TextView>(R.id.txtVideoTitle).text = bean.title
        val videoType = "原创视频:${bean.hitCount.toString()}次播放"
        this.findViewById<TextView>(R.id.txtVideoType).text = videoType

        findViewById<LinearLayout>(R.id.llSummary).setGoneIf(bean.summary.isEmpty())
        findViewById<TextView>(R.id.txtSummaryDetail).text = bean.summary

    }

    fun setRelateData(data: List<ArticalBean>, itemSelectListener: ItemSelectListener) {
        this.findViewById<LinearLayout>(R.id.llRelate).setGoneIf(data.isEmpty())
        val mListView = findViewById<RecyclerView>(R.id.recycleRelate)
        mListView.setHorizontal()
        // Each call builds a new adapter and replaces any earlier one on the list.
        val mAdapter = VideoRecommendListAdapter(mContext, data)
        mAdapter.setOnItemClickListener {
            it.itemClick {
                // Here it indexes data, so it is the clicked item's position, and only that item's
                // link is passed on.
                itemSelectListener.onItemSelected(data[it].link)
            }
        }
        mListView.adapter = mAdapter
    }

    interface ItemSelectListener {
        fun onItemSelected(link: String)
    }
}
