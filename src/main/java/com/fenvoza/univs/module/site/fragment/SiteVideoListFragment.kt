/*
 * Shows a paged list of video articles from a feed whose base path comes from the fragment's
 * "address" argument. initListener reads that path, builds the list and the pull-to-refresh
 * handlers, then asks the view model for page 1. Every page request goes through loadData, and
 * VideoStateObserver receives each result from the view model's LiveData. The page counter is
 * shared by the refresh, load-more and reload handlers and by the observer, which uses it to
 * decide whether a result replaces the list or extends it. A result is read against whatever page
 * was last requested.
 */
package com.fenvoza.univs.module.site.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.data.observe.handleStringResultFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.artical.adapter.VideoListAdapter
import com.fenvoza.univs.module.artical.viewmodel.ArticalListVModel
import com.fenvoza.univs.thirdparty.layout.EmptyCallback
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.fragment_single_list.*

class SiteVideoListFragment : BaseLoadingVMFragment<ArticalListVModel>() {
    // Base path of the feed. It stays empty when no argument was given, and then loadData requests
    // nothing.
    private var address = ""
    // Backing list shared with newsAdapter, so the list on screen changes by adding to this list
    // and calling notifyDataSetChanged.
    private lateinit var newsDatas: MutableList<ArticalBean>
    // One-based number of the page last requested. The observer compares it with 1 to tell a first
    // load from a load-more.
    private var page = 1
    private lateinit var newsAdapter: VideoListAdapter

    // First page is index.json, later pages are index_<page>.json
    private fun loadData() {
        if (address.isEmpty()) {
            return
        }
        if (page == 1) {
            viewModel.getArticalList("${address}index.json")
        } else {
            // With page 3 this requests the base path followed by index_3.json.
            viewModel.getArticalList("${address}index_$page.json")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_single_list
    }

    override fun initView() {
        viewModel.articalListLiveData.observe(this, VideoStateObserver())
    }

    override fun initData() {
    }

    override fun initListener() {
        // Read here, before loadData runs below, so the first request already has the path.
        address = arguments?.getString("address").orEmpty()
        initRecyclerView()
        initRefreshLayout()
        // The list and adapter are set up first because the observer's success branch writes into
        // them.
        loadData()
    }

    private fun initRecyclerView() {
        newsDatas = ArrayList()

        recyclerView?.let {
            newsAdapter = VideoListAdapter(newsDatas)
            newsAdapter.setOnItemChildClickListener(object :
                BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // position indexes newsDatas, the same list the adapter shows, so the tapped
                    // item is the one opened.
                    if (newsDatas.isNotEmpty()) {
                        ArticleNavigator.openArticle(activity!!, newsDatas[position])
                    }
                }
            })
            it.setVertical()
            it.adapter = newsAdapter
        }
    }

    private fun initRefreshLayout() {
        // Hidden until a first page arrives, and the observer shows it on success.
        refreshLayout?.makeGone()
        refreshLayout?.setOnRefreshListener(OnRefreshListener { //刷新操作
            page = 1
            loadData()
            // Re-enables load-more after an earlier page reported that no more data exists.
            refreshLayout?.resetNoMoreData()
        })

        refreshLayout?.setOnLoadMoreListener(OnLoadMoreListener { //加载更多操作
            page += 1
            loadData()
        })
    }

    // Restarts from page 1 the same way pull-to-refresh does.
    override fun reload() {
        page = 1
        loadData()
        refreshLayout?.resetNoMoreData()
    }

    private inner class VideoStateObserver : Observer<Result<ArticalListBean>> {

        override fun onChanged(result: Result<ArticalListBean>) {
            // Only a first-page result drives the fragment's loading, error and content states. A
            // load-more result leaves the current screen in place.
            if (1 == page) {
                showViewState(result)
            }

            handleStringResultFragment(result, {
                refreshLayout?.makeVisible()
                if (1 == page) {
                    // A first page replaces the list, so a refresh drops everything loaded before.
                    newsDatas.clear()
                    newsDatas.addAll(it.data)
                    //显示空态
                    if (it.data.isEmpty()) {
                        loadService.showCallback(EmptyCallback::class.java)
                    }
                    newsAdapter.notifyDataSetChanged()
                    refreshLayout?.finishRefresh()
                } else {
                    newsDatas.addAll(it.data)
                    newsAdapter.notifyDataSetChanged()
                    refreshLayout?.finishLoadMore()
                }
                // When the feed says nothing follows, load-more stays off until a refresh or
                // reload resets it.
                if (!it.isMore) {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }, {
                // Both are finished because the failed request may have come from either gesture.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // A failed first page hides the list area; a failed later page keeps what is
                // already shown and is asked for again by the next load-more.
                if (page == 1) {
                    refreshLayout?.makeGone()
                }
                // Example: page 3 fails, the counter goes back to 2, and the next load-more asks
                // for 3 again.
                if (page > 1) page -= 1
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the feed base path under the key that initListener reads.
         */
        fun newInstance(address: String): SiteVideoListFragment {
            val fragment = SiteVideoListFragment()
            val bundle = Bundle()
            bundle.putSerializable("address", address)
            fragment.arguments = bundle
            return fragment
        }
    }

}
