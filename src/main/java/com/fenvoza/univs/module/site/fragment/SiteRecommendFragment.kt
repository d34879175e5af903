/*
 * Shows a paged list of "Video" articles for UserSession.siteID, requested through
 * getNewArticalList with a zero-based page index and a page size. Refresh goes through reload,
 * which resets page to 0, while load-more increments it. RecommendStateObserver reads page when a
 * result arrives, replacing the list for page 0 and appending otherwise. The total sent with each
 * result is compared with the rows held to decide when load-more stops. Tapping an item child
 * opens that article through ArticleNavigator.
 */
package com.fenvoza.univs.module.site.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.fragment_site_recommend_list.*

class SiteRecommendFragment : BaseLoadingVMFragment<ArticalListVModel>() {
    private lateinit var newsAdapter: VideoListAdapter
    private lateinit var newsDatas: MutableList<ArticalBean>
    // Zero-based: the value 0 marks the first page, which gets showViewState and list replacement
    // in the observer.
    private var page = 0
    private var pageSize = 10
    private fun loadData(){
        // Both numbers are sent as strings with an empty second argument; page 2 with pageSize 10
        // sends "10" and "2".
        viewModel.getNewArticalList(UserSession.siteID, "", pageSize.toString(),
                page.toString(),"Video")
    }
    private fun setupList() {
        newsDatas = mutableListOf()
        recyclerView?.apply {
            newsAdapter = VideoListAdapter(newsDatas).apply {
                setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                    if(newsDatas.isNotEmpty()){
                        ArticleNavigator.openArticle(activity!!, newsDatas[position])
                    }

                })
            }
            setVertical()
            adapter = newsAdapter
        }

    }

    private fun setupRefresh() {
        // The list stays hidden until the first successful result, where the observer makes it
        // visible.
        refreshLayout?.makeGone()
        refreshLayout?.apply {
            setOnRefreshListener(OnRefreshListener {
                // Refresh takes reload's path: page back to 0, a new request and a cleared
                // no-more-data state.
                reload()
            })
        }?.setOnLoadMoreListener(OnLoadMoreListener {
            // Load-more increments page before requesting, so the observer sees a non-zero page
            // and appends.
            page++
            loadData()
        })

    }

    override fun initView() {
        viewModel.newArticalListLiveData.observe(this, RecommendStateObserver(this))

    }

    override fun initListener() {

        // setupList must run before loadData so that newsDatas and newsAdapter exist when a
        // result arrives.
        setupList()
        //下拉刷新listener初始化
        setupRefresh()

        loadData()
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_site_recommend_list
    override fun reload() {
        page = 0
        loadData()
        refreshLayout?.resetNoMoreData()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    // Routes each result by page. Page 0 goes through showViewState and replaces newsDatas; other
    // pages append to it.
    class RecommendStateObserver(private val fragment: SiteRecommendFragment)
        : Observer<Result<ArticalListBean>> {
        override fun onChanged(it: Result<ArticalListBean>) {
            if (0==fragment.page) {
                fragment.showViewState(it)
            }
            fragment.handleStringResultFragment(it, onSuccess = {
                fragment.refreshLayout?.apply {
                    makeVisible()
                }
                if (0==fragment.page)
                {
                    fragment.newsDatas.clear()
                    fragment.newsDatas.addAll(it.data)
                    if(it.data.isEmpty()){
                        // An empty first page swaps in the EmptyCallback state through
                        // loadService.
                        fragment.loadService.showCallback(EmptyCallback::class.java)
                    }
                    fragment.newsAdapter.notifyDataSetChanged()
                    fragment.refreshLayout?.finishRefresh()
                }
                else{
                    fragment.newsDatas.addAll(it.data)
                    fragment.newsAdapter.notifyDataSetChanged()
                    fragment.refreshLayout?.finishLoadMore()

                }

                if(it.total.toInt()<=fragment.newsDatas.size){
                    fragment.refreshLayout?.finishLoadMoreWithNoMoreData()
                }else{
                    // In this branch only the refresh animation is ended; a load-more was already
                    // finished above.
                    fragment.refreshLayout?.finishRefresh()
                }

            }, onError = {
                fragment.refreshLayout?.finishRefresh()
                if (fragment.page==0)
                {
                    // Only a failed first page hides the list; after a failed later page the rows
                    // already shown stay visible.
                    fragment.refreshLayout?.makeGone()
                }
            })
        }

    }
    companion object {

        /**
         * Puts address into the argument Bundle under the "address" key before returning the new
         * fragment.
         */
        fun newInstance(address:String): SiteRecommendFragment {

            val fragment = SiteRecommendFragment()
            val args = Bundle()
            args.putSerializable("address", address)
            fragment.setArguments(args)
            return fragment
        }
    }
}
