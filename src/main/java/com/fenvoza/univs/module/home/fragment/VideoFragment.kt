/*
 * A fragment that shows one channel's videos in a paged, pull-to-refresh list, plus a horizontal
 * row of the channel's sub-catalogs. The Channel comes in through the arguments; a base-info
 * request fills the first page and sets the paging counters, and each load-more appends the next
 * page through loadData. Both LiveData observers write into lists that the adapters in
 * initRecycleViews hold, so those lists must exist before results arrive. A scroll listener
 * records the visible range, and when scrolling stops it auto-plays the first fully visible player
 * or releases playback.
 */
package com.fenvoza.univs.module.home.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.Channel
import com.fenvoza.univs.data.observe.handleResultFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.module.artical.activity.ArticalListActivity
import com.fenvoza.univs.module.artical.adapter.VideoListAdapter
import com.fenvoza.univs.module.home.adapter.TabItemAdapter
import com.fenvoza.univs.module.home.viewmodel.HomeVModel
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.setHorizontal
import com.fenvoza.univs.utils.ext.setGoneIf
import kotlinx.android.synthetic.main.fragment_home_video_list.*
import me.jessyan.autosize.utils.LogUtils

class VideoFragment : BaseLoadingVMFragment<HomeVModel>() {
    /**
     * Page counter used as pageIndex for load-more; refresh and reload set it to 0, then base info
     * overwrites it with the server's pageIndex.
     */
    private var page = 0
    private var channel: Channel? = null

    //精选-视频
    private lateinit var videoDatas: MutableList<ArticalBean>
    private lateinit var videoAdapter: VideoListAdapter

    //tab栏
    private lateinit var tabDatas: MutableList<Channel>
    private lateinit var tabAdapter: TabItemAdapter
    /**
     * Adapter positions of the first and last visible rows, refreshed on every scroll event;
     * autoPlayVisible reads their difference through scrollDelta.
     */
    var firstVisiblePos = 0
    var lastVisiblePos = 0
    var scrollDelta = 0

    private var query = ""
    private var keyword = ""
    /**
     * Kept as the string from base info and passed back unchanged with each load-more request.
     */
    private var pageSize = ""

    override fun getLayoutId(): Int = R.layout.fragment_home_video_list

    companion object Factory {
        /**
         * The Channel is stored under the "channel" key, which initListener reads back, so Channel
         * must be Serializable.
         */
        fun newInstance(bean: Channel): VideoFragment {
            return VideoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("channel",bean)
                }
            }
        }
    }

    override fun reload() {
        page = 0
        viewModel.getBaseInfo(channel?.link!!)
    }

    private fun loadData() {
        // A non-empty keyword on page 0 requests the keyword list; every other case requests the
        // paged Video list for the channel alias.
        if (keyword.isNotEmpty() && page == 0) {
            viewModel.getArticalList(keyword)
        } else {
            // The page counter is passed as pageIndex; with no alias nothing is requested and the
            // footer stays in its loading state.
            channel?.alias?.let { viewModel.getNewArticalList(siteId = UserSession.siteID,catalogAlias = it, pageSize = pageSize, pageIndex = page.toString(), contentType = "Video") }
        }
    }

    override fun initView() {
        viewModel.articalListLiveData.observe(this) {
            handleResultFragment(it, {
                videoDatas.addAll(it.data)
                videoAdapter.notifyDataSetChanged()
                refreshLayout.finishLoadMore()
                // total is parsed from its string form; e.g. total "25" with 20 items loaded
                // leaves load-more open, and 25 items mark it as having no more data.
                if (it.total.toInt() > videoDatas.size) {
                    refreshLayout?.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            },{
                refreshLayout?.finishLoadMore()
            })
        }

        //视频
        viewModel.baseInfoLiveData.observe(this) {
            showViewState(it)
            handleSuccessResultFragment(it) {
                for (bean in it) {
                    // Only entries whose code is "list" touch the video list; other entries in the
                    // base info are ignored.
                    if (bean.code=="list"){
                        // Paging resumes from the pageIndex the base info returns, so the next
                        // load-more starts after it instead of at 0.
                        page = bean.pageIndex.toInt()
                        pageSize = bean.pageSize
                        // Replaces the list rather than appending, since base info always carries
                        // the first page after a refresh or reload.
                        videoDatas.clear()
                        videoDatas.addAll(bean.list)
                        videoAdapter.notifyDataSetChanged()
                        refreshLayout.finishRefresh()
                        // An empty or null list hides the video RecyclerView entirely.
                        videoRecycle.setGoneIf(bean.list.isNullOrEmpty())
                        if (!bean.isMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initListener() {
        // Reads the Channel set by newInstance; without it no base-info request is made here.
        channel = arguments?.getSerializable("channel") as Channel?
        LogUtils.e(channel.toString())
        if (channel != null){
            viewModel.getBaseInfo(channel!!.link)
        }
        LogUtils.e(channel?.toString())
        initRecycleViews()
        initRefresh()
    }

    override fun initData() {

    }

    private fun initRecycleViews() {
        //tab栏
        tabDatas = mutableListOf()
        tabDatas = channel?.sonCatalogs!!
        recycleTag?.let {
            tabAdapter = TabItemAdapter(tabDatas).apply {
                setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                        if (tabDatas.isNullOrEmpty()) return
                        // A sub-catalog opens ArticalListActivity with its link as the "address"
                        // extra, and a tab with an empty link does nothing.
                        if (!tabDatas[position].link.isNullOrEmpty()){
                            startActivity(
                                Intent(
                                    context,
                                    ArticalListActivity::class.java
                                ).putExtra("address", tabDatas[position].link)
                            )
                        }
                    }
                })
            }
            it.setHorizontal()
            it.adapter = tabAdapter
        }

        //精选-视频
        videoDatas = mutableListOf()
        videoRecycle?.let {
            videoAdapter = VideoListAdapter(videoDatas).apply {
                setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                        if (videoDatas.isNullOrEmpty()) return
                        // Opens the tapped entry through ArticleNavigator, with the adapter
                        // position indexing straight into videoDatas.
                        ArticleNavigator.openArticle(activity!!, videoDatas[position])
                    }
                })
            }
            val manager =
                LinearLayoutManager(context)
            manager.isAutoMeasureEnabled = true
            it.layoutManager = manager
            it.adapter = videoAdapter
            it.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Auto-play runs only once scrolling has fully stopped and only while
                    // UserSession.isVideoToggle is true.
                    if (newState==RecyclerView.SCROLL_STATE_IDLE && UserSession.isVideoToggle){
                        autoPlayVisible(recyclerView)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    firstVisiblePos = manager.findFirstVisibleItemPosition()
                    lastVisiblePos = manager.findLastVisibleItemPosition()
                    // E.g. rows 3 to 5 visible gives scrollDelta 2, so autoPlayVisible checks
                    // three children.
                    scrollDelta = lastVisiblePos - firstVisiblePos
                }

            })
            it.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewDetachedFromWindow(view: View) {
                    val jzvd = view.findViewById<JzvdStd>(R.id.jz_player)
                    // Matches the detached row's player against the global current player by URL,
                    // so scrolling any other row off screen leaves playback alone.
                    if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                        // Playback is stopped unless the current player is full screen (screen 1).
                        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD!!.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }

                override fun onChildViewAttachedToWindow(view: View) {}
            })
        }
    }

    private fun initRefresh() {
        refreshLayout?.setOnRefreshListener(OnRefreshListener {
            page = 0
            viewModel.getBaseInfo(channel?.link!!)
        })
        refreshLayout?.setOnLoadMoreListener(OnLoadMoreListener {
            // The counter is incremented before the request, so if base info set page to 1, the
            // first load-more asks for pageIndex 2.
            page++
            loadData()
        })
    }

    /**
     * listview滚动自动播放第一个可见视频
     */
    fun autoPlayVisible(view: RecyclerView) {
        // 获取列表的布局管理器
        val linearLayoutManager = view.layoutManager
        if (scrollDelta >= 0) {
            // getChildAt indexes the attached child views from 0, not adapter positions, so
            // 0..scrollDelta walks the on-screen rows from the top.
            for (i in 0..scrollDelta) {
                // 遍历每一项视频布局
                val itemLayout = linearLayoutManager?.getChildAt(i)
                if (itemLayout != null) {
                    // 获取视频布局
                    val jzvdStd = itemLayout.findViewById<JzvdStd>(R.id.jz_player) ?: continue
                    //获取视频在可见区域的位置坐标
                    val localRect = Rect()
                    jzvdStd.getLocalVisibleRect(localRect)
                    //视频的高度
                    val videoHeight = jzvdStd.height
                    /*
                      视频top为0（完全不可见或者贴顶时为0），判断整个播放控件是否完全显示在RecyclerView中。判断剩余可见度是否是完整的控件高度
                     */
                    if (localRect.top == 0 && localRect.bottom == videoHeight) {
                        //Only click the start button when the player state is 0 or 7.
                        if (jzvdStd.state == Jzvd.STATE_NORMAL || jzvdStd.state == Jzvd.STATE_AUTO_COMPLETE) {
                            //手动触发控件的点击事件
                            jzvdStd.startButton.performClick()
                        }
                        // Only the first fully visible player is started; returning here also
                        // skips the Jzvd.releaseAllVideos() call below.
                        return
                    }
                }
            }
        }
        //No fully visible video item in the RecyclerView.
        Jzvd.releaseAllVideos()
    }
}
