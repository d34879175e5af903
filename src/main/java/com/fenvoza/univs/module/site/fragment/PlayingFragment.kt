/*
 * Shows a paged list of videos loaded as numbered JSON index files through ArticalListVModel, with
 * pull-to-refresh and load-more. The page field is shared state: the refresh and load-more
 * listeners set it before calling loadData, and PlayingStateObserver reads it when the result
 * arrives. The observer uses it to decide whether to replace or append to videos and which refresh
 * animation to finish. On failure it hides the refresh layout for the first page or steps the
 * counter back for later pages.
 */
package com.fenvoza.univs.module.site.fragment

import android.content.Intent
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
import com.fenvoza.univs.module.artical.viewmodel.ArticalListVModel
import com.fenvoza.univs.module.site.activity.PlayingDetailActivity
import com.fenvoza.univs.module.site.adapter.SiteVideoAdapter
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.fragment_site_playing_list.*

class PlayingFragment : BaseLoadingVMFragment<ArticalListVModel>() {
    private lateinit var videoAdapter: SiteVideoAdapter
    private lateinit var videos:MutableList<ArticalBean>
    // PlayingStateObserver reads this when a result arrives, so it must already hold the page that
    // was requested. The value 1 means the list is replaced.
    private var page=1
    private fun loadData(){
        // the first page carries no page number in its file name
        if(page==1){
            viewModel.getArticalList("http://www.campus-portal.example/zx/json/sp/zb/index.json")
        }else{
            // Any later page n maps to index_n.json; for example, page 3 fetches index_3.json.
            viewModel.getArticalList("http://www.campus-portal.example/zx/json/sp/zb/index_${page}.json")
        }
    }

    // The adapter is built over the videos list created here, and the observer changes that same
    // list before notifying the adapter, so the list instance must stay the one the adapter holds.
    private fun setupList() {
        videos=mutableListOf()
        recyclerView?.apply {
            videoAdapter= SiteVideoAdapter(videos).apply {
                // The click is handled only for the txtLike id the adapter registers. It opens the detail screen
                // with the item's link under the "address" extra.
                setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener {  _, view, position ->
                    when (view.id) {
                        R.id.txtLike->{
                            startActivity(Intent(activity,PlayingDetailActivity::class.java).apply {
                                putExtra("address",videos[position].link)
                            })
                        }
                    }
                })
            }
            setVertical()
            adapter = videoAdapter
        }
        refreshLayout?.apply{
            setOnRefreshListener(OnRefreshListener {
                page=1
                loadData()
                // This clears a no-more-data state left by an earlier last page, so load-more
                // works again after a refresh.
                refreshLayout?.resetNoMoreData()
            })
        }?.setOnLoadMoreListener(OnLoadMoreListener {
            // The page is advanced before the request so the next index file is fetched. A failed
            // load-more steps it back.
            page++
            loadData()
        })
    }

    override fun initView() {
        // The observer is tied to the fragment's lifecycle, and every result is routed to
        // PlayingStateObserver, which both reads and changes page.
        viewModel.articalListLiveData.observe(this, PlayingStateObserver(this))


    }

    override fun initListener() {
        // The first page is requested while page is still 1, and videos and videoAdapter are
        // initialised only afterwards in setupList.
        loadData()
        setupList()

    }

    override fun initData() {
    }
    override fun getLayoutId(): Int =R.layout.fragment_site_playing_list

    override fun reload() {
        page=1
        // Reload asks for the first page (index.json) and resets the page so the result replaces
        // the list.
        viewModel.getArticalList("http://www.campus-portal.example/zx/json/sp/zb/index.json")
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    // Applies each Result to the fragment. showViewState runs only for page 1, so the screen-level
    // state follows the first page alone; handleStringResultFragment then dispatches to the
    // success or error block.
    class PlayingStateObserver(private val fragment: PlayingFragment)
        : Observer<Result<ArticalListBean>> {
        override fun onChanged(it: Result<ArticalListBean>) {
            if (1==fragment.page) {
                fragment.showViewState(it)
            }
            fragment.handleStringResultFragment(it, onSuccess = {
                fragment.refreshLayout?.apply {
                    makeVisible()
                }
                if (1==fragment.page)
                {
                    // Page 1 empties and refills the list in place instead of reassigning it,
                    // which keeps the list the adapter was built over.
                    fragment.videos.clear()
                    fragment.videos.addAll(it.data)
                    fragment.videoAdapter.notifyDataSetChanged()
                    fragment.refreshLayout?.finishRefresh()
                }else{
                    // Later pages append to what is shown; for example, 10 rows plus a page of 10
                    // gives 20 rows.
                    fragment.videos.addAll(it.data)
                    fragment.videoAdapter.notifyDataSetChanged()
                    fragment.refreshLayout?.finishLoadMore()
                }
                if(!it.isMore){
                    // When isMore is false the last page has been reached, and the layout stops
                    // offering load-more until resetNoMoreData runs on refresh.
                    fragment.refreshLayout?.finishLoadMoreWithNoMoreData()
                }

            }, onError = {
                fragment.refreshLayout?.finishRefresh()
                fragment.refreshLayout?.finishLoadMore()
                if (fragment.page==1){
                    // Only a failed first page hides the list area; showViewState has already been
                    // given the same result.
                    fragment.refreshLayout?.makeGone()
                }
                // A failed later page is asked for again by the next load-more.
                if (fragment.page > 1) fragment.page--
            })
        }

    }
}
