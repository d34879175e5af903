/*
 * Shows one channel's page. It reads the Channel from the fragment arguments, asks HomeVModel for
 * that channel's base info and fills a horizontal tag row, a top carousel, a board row and a
 * vertical article list. initView subscribes two observers to the view model's LiveData, and
 * initListener reads the channel, builds the four RecyclerViews and attaches pull-to-refresh and
 * load-more. Refresh and reload fetch base info again, and its "list" block replaces the article
 * list and sets the paging fields. Load-more asks for the next page, and the article observer
 * appends it.
 */
package com.fenvoza.univs.module.home.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.Channel
import com.fenvoza.univs.bean.HomeOtherInfoBean
import com.fenvoza.univs.data.observe.handleResultFragment
import com.fenvoza.univs.data.observe.handleStringResultFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.artical.activity.ArticalListActivity
import com.fenvoza.univs.module.home.adapter.HomeBoardListAdapter
import com.fenvoza.univs.module.home.adapter.HomeTopAdsListAdapter
import com.fenvoza.univs.module.home.adapter.HomeVListAdapter
import com.fenvoza.univs.module.home.adapter.TabItemAdapter
import com.fenvoza.univs.module.home.viewmodel.HomeVModel
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setHorizontal
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible

/**
 * 栏目页：子栏目标签、轮播图、热门推荐和可分页加载的文章列表
 */
class CommonFragment : BaseLoadingVMFragment<HomeVModel>(){

    /**
     * Each adapter is built over the matching list field, so observers change that list in place
     * and then notify the adapter instead of handing it a new list.
     */
    private lateinit var tabAdapter: TabItemAdapter
    /**
     * Holds the channel's sonCatalogs list object itself, assigned in initViews.
     */
    private lateinit var tabDatas: MutableList<Channel>
    private lateinit var topAdsAdapter: HomeTopAdsListAdapter
    private lateinit var adsDatas: MutableList<ArticalBean>
    private lateinit var boardAdapter: HomeBoardListAdapter
    private lateinit var boardDatas: MutableList<ArticalBean>

    private lateinit var sortVoiceAdapter: HomeVListAdapter
    private lateinit var sortDatas: MutableList<ArticalBean>
    private var channel : Channel?=null
    /**
     * Zeroed by refresh and reload, overwritten by the "list" block of base info, raised before
     * each load-more request and lowered after a failed one, but only while it is above 0.
     */
    private var pageIndex: Int = 0
    /**
     * A non-empty keyword with pageIndex 0 makes reloadArticles call getArticalList instead of the
     * paged channel request.
     */
    private var keyword: String = ""
    private var sortKey: String = ""
    /**
     * Kept as the string the "list" block reports and passed on unchanged to getNewArticalList; it
     * stays empty until that block arrives.
     */
    private var pageSize: String = ""

    companion object {
        /**
         * The Channel is stored as a Serializable under the "channel" key, which initListener
         * reads back with the same key.
         */
        fun newInstance(bean: Channel) : CommonFragment{
            val fragment = CommonFragment()
            val bundle = Bundle()
            bundle.putSerializable("channel",bean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_home_commen_module
    }

    override fun initData()  {

    }

    override fun initView() {
        // Both observers use this fragment as lifecycle owner and keep a reference to it, so they
        // can reach its list fields, adapters and views.
        viewModel.articalListLiveData.observe(this,ArticalListObserver(this))

        viewModel.baseInfoLiveData.observe(this,HomeOtherInfoObserver(this))
    }

    override fun initListener() {
        // If the arguments hold no channel, no base info is requested, but initViews still
        // dereferences sonCatalogs with !!.
        channel = arguments?.getSerializable("channel") as Channel?
        channel?.let {
            viewModel.getBaseInfo(it.link)
        }

        // The views must be built before any observer callback uses the lateinit adapters and
        // lists.
        initViews()

        initRefresh()
    }

    /**
     * Does the same reset as pull-to-refresh, and the answer's "list" block then sets pageIndex
     * again.
     */
    override fun reload() {
        pageIndex = 0
        viewModel.getBaseInfo(channel?.link!!)
    }

    private fun initViews() {

        tabDatas = ArrayList()
        tabDatas = channel?.sonCatalogs!!

        val recycleTag = view?.findViewById<RecyclerView>(R.id.recycleTag)
        recycleTag?.let {
            val adapter = TabItemAdapter(tabDatas)
            // Only child-view clicks open ArticalListActivity, with the tapped sub-catalog's link
            // as the "address" extra.
            adapter.setOnItemChildClickListener { adapter, _, position ->
                if(tabDatas.isNotEmpty()){
                    startActivity(
                        Intent(
                            context, ArticalListActivity::class.java
                        ).putExtra("address",tabDatas[position].link)
                    )
                }
            }
            tabAdapter = adapter
            recycleTag.setHorizontal()
            recycleTag.adapter = tabAdapter
        }


        adsDatas = ArrayList()
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerTop)
        recyclerView?.let {

            val adapter = HomeTopAdsListAdapter(activity!!,adsDatas)
            // The position handed to the itemClick block indexes adsDatas, the same list the
            // adapter displays.
            adapter.setOnItemClickListener {
                itemClick {
                    if(adsDatas.isNotEmpty()){
                        ArticleNavigator.openArticle(activity!!,adsDatas[it])
                    }
                }
            }
            topAdsAdapter=adapter
            recyclerView.setHorizontal()
            recyclerView.adapter = topAdsAdapter
        }


        boardDatas = ArrayList()
        val boardLV = view?.findViewById<RecyclerView>(R.id.recycleBoard)
        boardLV?.let {
            val adapter = HomeBoardListAdapter(activity!!,boardDatas)
            // Works like the carousel click, but over boardDatas.
            adapter.setOnItemClickListener {
                itemClick {
                    if(boardDatas.isNotEmpty()){
                        ArticleNavigator.openArticle(activity!!,boardDatas[it])
                    }
                }

            }
            boardAdapter=adapter
            boardLV.setHorizontal()
            boardLV.adapter = boardAdapter
        }

        val hotRecommend = view?.findViewById<TextView>(R.id.hotRecommend)
        hotRecommend?.let {
            // The section header text is fixed in code rather than taken from the response.
            it.text = "热门推荐"
        }

        sortDatas = ArrayList<ArticalBean>()
        // The vertical list is the one both observers write to: base info replaces its contents
        // and load-more pages append to it.
        val sortRV = view?.findViewById<RecyclerView>(R.id.recycleSort)
        sortRV?.let {
            val adapter = HomeVListAdapter(activity!!,sortDatas)

            adapter.setOnItemClickListener {
                itemClick {
                    if(sortDatas.isNotEmpty()){
                        ArticleNavigator.openArticle(activity!!,sortDatas[it])
                    }

                }
            }
            sortVoiceAdapter=adapter
            sortRV.setVertical()
            sortRV.adapter = sortVoiceAdapter
        }

    }

    private fun initRefresh() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
            // Pull-to-refresh reloads the whole page rather than only the article list.
            it.setOnRefreshListener(object : OnRefreshListener{
                override fun onRefresh(it: RefreshLayout) {
                    pageIndex = 0
                    viewModel.getBaseInfo(channel?.link!!)
                }
            })
        }

        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
            // Load-more is handled separately from refresh and fetches one more page of articles
            // only.
            it.setOnLoadMoreListener(object : OnLoadMoreListener{
                override fun onLoadMore(it: RefreshLayout) {
                    // The page counter is advanced before the request; a failed load steps it
                    // back (ArticalListObserver).
                    pageIndex++
                    reloadArticles()
                }

            })
        }




    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * The base-info response is a list of blocks, and each block is dispatched by its code, so one
     * response can update the carousel, the board and the article list together. Codes other than
     * these three are ignored.
     */
    private class HomeOtherInfoObserver(private val fragment:CommonFragment):
        Observer<Result<List<HomeOtherInfoBean>>> {
        override fun onChanged(state: Result<List<HomeOtherInfoBean>>) {
            // Runs before the result handler, so the loading or error view reflects every state,
            // not only successes.
            fragment.showViewState(state)
            fragment.handleStringResultFragment(state,onSuccess = {
                //根据数据类型，放入不同的页面，进行展示

                val llRoot = fragment.view?.findViewById<LinearLayout>(R.id.llRoot)
                llRoot!!.makeVisible()

                it.forEach {
                    // The carousel is hidden when its block is empty, but its data is still
                    // cleared, so old items are not kept.
                    if(it.code=="playerimage"){
                        //轮播图，推荐
                        fragment.view?.findViewById<RecyclerView>(R.id.recyclerTop)?.let { recyclerTop ->
                            recyclerTop.setGoneIf(it.list.isEmpty())
                        }
                        fragment.adsDatas.clear()
                        fragment.adsDatas.addAll(it.list)
                        fragment.topAdsAdapter.notifyDataSetChanged()

                    }else if(it.code=="rmtj"){
                        //热门推荐
                        val llBoard = fragment.view?.findViewById<LinearLayout>(R.id.llBoard)
                        llBoard!!.setGoneIf(it.list.isEmpty())
                        fragment.boardDatas.clear()
                        fragment.boardDatas.addAll(it.list)
                        fragment.boardAdapter.notifyDataSetChanged()

                    }else if(it.code=="list"){
                        //精选栏目
                        fragment.pageIndex=it.pageIndex.toInt()
                        // The server sets the paging fields. For example, if it reports pageIndex
                        // "1", the next load-more raises it to 2 and requests page "2".
                        fragment.pageSize=it.pageSize
                        // An empty or null list hides the featured section. return@forEach skips
                        // only this block, not the rest of the loop.
                        if(it.list==null||it.list.isEmpty()){
                            val llJx = fragment.view?.findViewById<LinearLayout>(R.id.llJx)
                            llJx!!.makeGone()
                            // An empty "list" block ends the refresh here; blocks that come after it
                            // in the same response are still applied.
                            fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            return@forEach
                        }

                        // Clears the list before adding, so a refresh replaces the earlier pages
                        // instead of adding to them.
                        fragment.sortDatas.clear()
                        fragment.sortDatas.addAll(it.list)
                        fragment.sortVoiceAdapter.notifyDataSetChanged()

                        fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                            finishRefresh()
                        }

                        // When isMore is false, the footer shows no more data, so further
                        // load-more is not offered.
                        if(!it.isMore){
                            fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                                finishLoadMoreWithNoMoreData()
                            }
                        }

                    }
                }
            }, onError = {
                val llRoot = fragment.view?.findViewById<LinearLayout>(R.id.llRoot)
                llRoot!!.makeGone()
            }

            )

        }
    }


    /**
     * Handles load-more pages, whose items are appended to sortDatas after the rows set by base
     * info.
     */
    private class ArticalListObserver(private val fragment:CommonFragment): Observer<Result<ArticalListBean>>{
        override fun onChanged(state: Result<ArticalListBean>)  {
            fragment.handleResultFragment(state, onSuccess = {
                fragment.sortDatas.addAll(it.data)
                fragment.sortVoiceAdapter.notifyDataSetChanged()

                fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                    // The footer is closed first, and the check below then decides whether more
                    // pages remain.
                    finishLoadMore()
                }

                if(it.total.toInt()<=fragment.sortDatas.size){
                    // total arrives as a string. For example, with total "25" and 25 rows loaded,
                    // 25 <= 25, so the footer shows no more data.
                    fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                        finishLoadMoreWithNoMoreData()
                    }
                }else{
                    fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                        finishLoadMore()
                    }
                }

            }, onFail = {
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                    finishLoadMore()
                }
            })
            // A failed page ends the footer and is asked for again by the next load-more.
            if (state is Result.Error || state is Result.Fail) {
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // The guard keeps pageIndex from going below 0, so a failed first page leaves it
                // at 0.
                if (fragment.pageIndex > 0) fragment.pageIndex--
            }

        }
    }



    /**
     * Picks the request by the search state: a keyword search on page 0 is not paged by channel,
     * and any other load uses the channel's alias with the current pageSize and pageIndex.
     */
    private fun reloadArticles() {
        if (keyword != null && keyword!!.isNotEmpty() && pageIndex == 0) {
            viewModel.getArticalList(keyword)
        } else {
           channel?.apply {
               alias?.let {
                   // Nothing is requested when the channel or its alias is null. The site id comes
                   // from UserSession, and the last argument is passed as an empty string.
                   viewModel.getNewArticalList(UserSession.siteID,it,pageSize,
                       pageIndex.toString(),"")
               }
           }
        }
    }

}
