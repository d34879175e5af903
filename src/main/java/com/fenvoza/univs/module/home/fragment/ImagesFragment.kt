/*
 * Shows a channel's image articles in a vertical grid beneath a horizontal row of sub-channel
 * tabs, with pull-to-refresh and load-more paging. initListener reads the channel from the
 * fragment arguments, requests its base info, then builds both lists and the refresh listeners.
 * Two observers registered in initView fill the grid: the base-info observer replaces its contents
 * and sets the page counter and page size, while the list observer appends each later page. Both
 * observers write to the imageDatas list shown by imagesAdapter and end the refresh layout's
 * current state.
 */
package com.fenvoza.univs.module.home.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.Channel
import com.fenvoza.univs.bean.HomeOtherInfoBean
import com.fenvoza.univs.data.observe.handleResultFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.artical.activity.ArticalListActivity
import com.fenvoza.univs.module.artical.adapter.ImagesListAdapter
import com.fenvoza.univs.module.home.adapter.TabItemAdapter
import com.fenvoza.univs.module.home.viewmodel.HomeVModel
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.setHorizontal
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setVertical
import me.jessyan.autosize.utils.LogUtils

class ImagesFragment : BaseLoadingVMFragment<HomeVModel>() {

    companion object {
        /**
         * The channel is stored under the key "channel", which initListener reads back, so Channel
         * must be Serializable.
         */
        fun newInstance(bean: Channel) =
            ImagesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("channel", bean)
                }
            }
    }

    private var channel: Channel? = null

    private lateinit var tabDatas: List<Channel>

    private lateinit var imageDatas: MutableList<ArticalBean>

    private lateinit var tabAdapter: TabItemAdapter

    private lateinit var imagesAdapter: ImagesListAdapter
    /**
     * This page counter is shared by refresh, load-more and both observers. Refresh and reload set
     * it to 0, the base-info result overwrites it with pageIndex, and each load-more adds one
     * before requesting.
     */
    private var page = 0
    private var keyword = ""
    private var sortType = ""
    /**
     * Holds the page size as the string taken from the base-info result and passed unchanged to
     * getNewArticalList. It stays empty until that result arrives.
     */
    private var pageSize = ""

    // 加载列表数据：有关键字且为第一页时按关键字查询，否则按栏目分页查询
    private fun loadData() {
        if (keyword.isNotEmpty() && page == 0) {
            viewModel.getArticalList(keyword)
        } else {
            // The page is sent as text: after a base-info pageIndex of 1, a load-more sends "2".
            // Nothing is requested when the channel or its alias is null.
            channel?.alias?.let { viewModel.getNewArticalList(UserSession.siteID, it, pageSize, page.toString(), "Image") }
        }
    }

private fun initViews() {
    tabDatas = ArrayList()
    // The double-bang throws if the channel or its sonCatalogs is null, so the argument must carry
    // sub-channels before the views are built.
    tabDatas = channel?.sonCatalogs!!
    val recycleTag = requireView().findViewById<RecyclerView>(R.id.recycleTag)
    tabAdapter = TabItemAdapter(tabDatas)
    // A child click on a tab opens the list activity, passing that tab's link as the "address"
    // extra.
    tabAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, i ->
        if (tabDatas.isNotEmpty()) {
            startActivity(
                Intent(recycleTag.context, ArticalListActivity::class.java)
                    .putExtra("address", tabDatas[i].link)
            )
        }
    })
    recycleTag.setHorizontal()

    recycleTag.adapter = tabAdapter

    imageDatas = ArrayList()


    imagesAdapter = ImagesListAdapter(imageDatas)
    imagesAdapter.configureListener {
        onItemClick { _, data, _ ->
            ArticleNavigator.openArticle(activity!!, data)
        }
    }
    requireView().findViewById<RecyclerView>(R.id.imageRecycle).setVertical()
    requireView().findViewById<RecyclerView>(R.id.imageRecycle).adapter = imagesAdapter

}

private fun initRefreshLayout() {
    val refreshLayout =  view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    if (refreshLayout!=null){
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            // Pull-to-refresh goes through the base info instead of loadData, so the base-info
            // observer replaces the grid rather than appending to it.
            page = 0
            viewModel.getBaseInfo(channel?.link!!)
        })
    }
    if (refreshLayout!=null){
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // The counter is raised before loadData, so the request asks for the next page.
            page++
            loadData()
        })
    }
}



    /**
     * Handles pages fetched by loadData. Items are appended after the existing ones, so the grid
     * is reset only by the base-info observer's clear.
     */
    private inner class ArticalListObserver : Observer<Result<ArticalListBean>> {
        override fun onChanged(state: Result<ArticalListBean>) {
            this@ImagesFragment.handleResultFragment(
                state,
                onSuccess = { data ->
                    imageDatas.addAll(data.data)
                    imagesAdapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (data.total.toInt() <= imageDatas.size) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                },
                onFail = {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
            )
        }
    }



    private inner class OtherInfoObserver : Observer<Result<List<HomeOtherInfoBean>>> {
        override fun onChanged(state: Result<List<HomeOtherInfoBean>>) {
            showViewState(state)
            this@ImagesFragment.handleSuccessResultFragment(state) { datas ->
                for (bean in datas) {
                    // Only the entry whose code is "list" fills the grid; other entries are
                    // ignored. Its pageIndex becomes the page counter, so the next load-more
                    // requests page pageIndex + 1.
                    if (bean.code == "list") {
                        page = bean.pageIndex.toInt()
                        pageSize = bean.pageSize
                        // Clearing before adding makes each base-info result replace the grid
                        // rather than extend it.
                        imageDatas.clear()
                        imageDatas.addAll(bean.list)
                        imagesAdapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<RecyclerView>(R.id.imageRecycle).setGoneIf(bean.list == null || bean.list.isEmpty())
                        // When isMore is false, load-more is closed at once, so no further page
                        // request follows.
                        if (!bean.isMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            }
        }
    }

    /**
     * Startup order: read the channel, request its base info, then build the adapters and refresh
     * listeners.
     */
    override fun initListener() {
        channel = arguments?.getSerializable("channel") as Channel?
        channel?.let { viewModel.getBaseInfo(it.link) }
        LogUtils.e(channel?.toString())
        initViews()
        initRefreshLayout()
    }

    /**
     * Retry resets paging the same way pull-to-refresh does and asks for the base info again. It
     * throws if the channel is null.
     */
    override fun reload() {
        page = 0
        viewModel.getBaseInfo(channel?.link!!)
    }

    override fun initData() {

    }

    override fun initView() {
        // 订阅liveData
        viewModel.articalListLiveData.observe(this, ArticalListObserver())
        viewModel.baseInfoLiveData.observe(this, OtherInfoObserver())
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_home_images_list
    }

}
