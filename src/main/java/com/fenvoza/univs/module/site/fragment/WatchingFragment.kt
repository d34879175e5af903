/*
 * Shows a paged list of watching items loaded from one fixed feed, with pull-to-refresh and
 * load-more. initListener requests page 1 and then sets up the list, its click handlers and the
 * refresh handlers. WatchingStateObserver receives each result from the view model's LiveData. The
 * page counter is shared between the handlers and the observer, which uses it to decide whether a
 * result replaces or extends the list. Tapping an item opens its detail screen with the item's
 * link, and tapping an avatar opens one of two screens depending on the session.
 */
package com.fenvoza.univs.module.site.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.data.observe.handleStringResultFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.artical.viewmodel.ArticalListVModel
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.activity.PersonPageActivity
import com.fenvoza.univs.module.site.activity.WatchingDetailActivity
import com.fenvoza.univs.module.site.adapter.WatchingAdapter
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.fragment_site_watching_list.*

class WatchingFragment : BaseLoadingVMFragment<ArticalListVModel>() {

    // Backing list handed to watchAdapter. The observer changes what is shown by editing this list
    // and calling notifyDataSetChanged.
    private lateinit var videos: MutableList<ArticalBean>
    private lateinit var watchAdapter: WatchingAdapter

    // One-based number of the page last requested. Load-more increments it, refresh and reload
    // reset it, and a failed later page steps it back.
    private var page = 1

    private fun initRecyclerView() {
        videos = ArrayList()
        recycleWatch?.let {
            watchAdapter = WatchingAdapter(activity!!, videos)
            watchAdapter.setLayoutClickListener {
                // The item's link is passed to the detail screen under "address". position indexes
                // videos, the list the adapter shows.
                itemClick { position ->
                    startActivity(
                        Intent(
                            activity,
                            WatchingDetailActivity::class.java
                        ).putExtra("address", videos[position].link)
                    )
                }
            }
            watchAdapter.setAvatarClickListener {
                // The position is not used here. The choice rests only on whether the session
                // holds a non-empty authorization: non-empty opens PaperActivity, and empty opens
                // PersonPageActivity.
                itemClick { position ->
                    if (UserSession.authorization.isNotEmpty()) {
                        startActivity(Intent(activity, PaperActivity::class.java))
                    } else {
                        startActivity(Intent(activity, PersonPageActivity::class.java))
                    }
                }
            }
            it.setVertical(2)
            it.adapter = watchAdapter
        }
        // Registered outside the let block, so these handlers are set even when recycleWatch is
        // null. Starting over from page 1 also re-enables load-more after a no-more-data result.
        refreshLayout?.setOnRefreshListener(OnRefreshListener { //刷新操作
            page = 1
            loadData()
            refreshLayout?.resetNoMoreData()
        })

        refreshLayout?.setOnLoadMoreListener(OnLoadMoreListener { //加载更多操作
            page += 1
            loadData()
        })
    }


    // First page is index.json, later pages are index_<page>.json
    private fun loadData() {
        if (page == 1) {
            viewModel.getArticalList("http://www.portal.example/zx/json/sp/zk/index.json")
        } else {
            // With page 2 this requests index_2.json under the fixed path.
            viewModel.getArticalList("http://www.portal.example/zx/json/sp/zk/index_$page.json")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_site_watching_list
    }

    override fun initView() {
        viewModel.articalListLiveData.observe(this, WatchingStateObserver())
    }

    override fun initData() {
    }

    override fun initListener() {
        // The first request is sent before initRecyclerView assigns videos and watchAdapter, which
        // the observer's success branch uses.
        loadData()
        initRecyclerView()
    }

    // Restarts from page 1 like pull-to-refresh, but without calling resetNoMoreData.
    override fun reload() {
        page = 1
        loadData()
    }

    private inner class WatchingStateObserver : Observer<Result<ArticalListBean>> {

        override fun onChanged(result: Result<ArticalListBean>) {
            // Only a first-page result drives the fragment's loading, error and content states. A
            // load-more result leaves the current screen in place.
            if (1 == page) {
                showViewState(result)
            }

            handleStringResultFragment(result, {
                refreshLayout?.makeVisible()
                if (1 == page) {
                    // A first page replaces the list. An empty first page leaves the list empty,
                    // and no separate empty-state callback is shown.
                    videos.clear()
                    videos.addAll(it.data)
                    watchAdapter.notifyDataSetChanged()
                    refreshLayout?.finishRefresh()
                } else {
                    videos.addAll(it.data)
                    watchAdapter.notifyDataSetChanged()
                    refreshLayout?.finishLoadMore()
                }
                // A false isMore turns load-more off until a refresh resets it.
                if (!it.isMore) {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }, {
                // Both are finished because the failed request may have come from either gesture.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // A failed first page hides the list area; a failed later page keeps what is
                // loaded and is asked for again by the next load-more.
                if (page == 1) {
                    refreshLayout?.makeGone()
                }
                // Example: page 4 fails, the counter becomes 3, and the next load-more requests 4
                // again.
                if (page > 1) page -= 1
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): WatchingFragment {
            return WatchingFragment().apply {
                // Empty arguments; the feed path is fixed in loadData.
                arguments = Bundle()
            }
        }
    }
}
