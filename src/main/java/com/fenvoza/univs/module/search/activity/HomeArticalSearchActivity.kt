/*
 * Runs a paged full-text article search within one catalog, starting from a keyword and catalog ID
 * taken from the intent. initViews reads those extras, fills the search box, builds the list and
 * sends the first request, then wires the keyboard search action and the refresh and load-more
 * handlers. Each trigger sets the page and calls searchCollection, which asks the view model. The
 * observer on searchResult then replaces the list on page 0 or appends to it on later pages, and
 * ends the refresh layout's indicators. The triggers and the observer share page, so the observer
 * acts on page as it stands when the result arrives.
 */
package com.fenvoza.univs.module.search.activity

import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.module.home.adapter.HomeVoiceListAdapter
import com.fenvoza.univs.module.search.viewmodel.HomeSearchVModel
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.setVertical
import kotlinx.android.synthetic.main.activity_search_articl.*

/**
 * 类：​​HomeArticalSearchActivity​
 * 描述：全文搜索界面
 */

class HomeArticalSearchActivity : BaseVMActivity<HomeSearchVModel>(){

    private lateinit var articalAdapter: HomeVoiceListAdapter
    // The adapter is given this same list, so the observer changes the shown rows by editing it
    // and then notifying the adapter.
    private lateinit var articalDatas: MutableList<ArticalBean>

    // Zero-based page index, sent to the view model as a string; 0 means a fresh list.
    private var page = 0
    // Item count reported by the last non-empty result; loadedCount is compared with it to stop
    // load-more.
    private var total = 0
    private var loadedCount = 0
    // Follows the box text as it is typed, but only reaches a request when page is 0.
    private var keyWord = ""
    // The word the shown list was searched for; later pages keep asking for it.
    private var searchedWord = ""
    private var catalogId = ""

    // With a total of 25, pages 0, 1 and 2 bring 10, 10 and 5 rows; after the third, loadedCount
    // is 25, which is not below the total, so no more data is marked.
    private val pageSize = 10

    override fun getLayoutId() = R.layout.activity_search_articl

    override fun initData() {
        bindClicks(tv_close_search) {
            when(it) {
                R.id.tv_close_search -> finish()
            }
        }
    }

    override fun initViews() {
        // Both extras are required; a missing one throws here.
        keyWord = intent.getStringExtra("keyWord")!!
        catalogId = intent.getStringExtra("catalogID")!!

        et_search.setText(keyWord)

        initRecyclerView()
        // The first search runs with page 0, so it uses the keyword from the intent.
        searchCollection()
        initSearchInput()
        initRefreshLayout()

    }
    /**
     *
     * 描述：设置搜索监听
     */
    private fun initSearchInput() {
        et_search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val decorView = window.decorView
                ResourceUtil.hideKeyboard(decorView)
                page = 0
                searchCollection()
            }
            // Returning false leaves the editor's own handling of the action in place.
            false
        }
        // Typing alone sends no request; a search action or refresh is needed.
        et_search.setOnXTextChangeListener {
            onTextChanged { str->
                keyWord = str
            }
        }
    }
    /**
     *
     * 描述：初始化文章列表
     */
    private fun initRecyclerView() {

        articalDatas = mutableListOf()

        recyclerView?.apply {
            articalAdapter = HomeVoiceListAdapter(this@HomeArticalSearchActivity, articalDatas).apply {
                setOnItemClickListener {
                    itemClick { position ->
                        if(articalDatas.isNotEmpty()){
                            ArticleNavigator.openByType(this@HomeArticalSearchActivity,
                                articalDatas[position].contentTypeID,
                                articalDatas[position].link,articalDatas[position].title)
                        }
                    }
                }
            }
            setVertical()
            adapter = articalAdapter
        }
    }

    /**
     *
     * 描述：设置刷新
     */
    private fun initRefreshLayout() {
        refreshLayout?.setOnRefreshListener {
            page = 0

            searchCollection()
        }
        refreshLayout?.setOnLoadMoreListener {
                // The page number is raised before the request and is lowered again if that
                // request fails.
                page++
                searchCollection()
        }
    }

    private fun  searchCollection() {
        // Page 0 takes the word in the box. With no keyword no request is sent, so the list keeps
        // its old items and a running refresh or load-more is ended here.
        if (page == 0) searchedWord = keyWord
        if(searchedWord.isEmpty()){
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            return
        }
        // Later pages reuse searchedWord, so editing the box does not mix words within one list.
        viewModel.searchCollection(UserSession.siteID,searchedWord,"",page.toString(),pageSize.toString(),catalogId)
    }

    override fun initObserver() {
        viewModel.searchResult.observe(this, Observer {
            handleResultActivity(it,{
                // Only a non-empty result updates total and the loaded count.
                if(it.searchResult.data.isNotEmpty()) {
                    total = it.searchResult.total
                    if(page == 0) {
                        articalDatas.clear()
                        articalDatas.addAll(it.searchResult.data)
                        articalAdapter.notifyDataSetChanged()
                        refreshLayout.finishRefresh()
                        // A new list may load more, whatever ended the one before.
                        refreshLayout.resetNoMoreData()
                    }else{
                        articalDatas.addAll(it.searchResult.data)
                        articalAdapter.notifyDataSetChanged()
                        refreshLayout.finishLoadMore()
                    }
                    // The count is taken from the whole list, so it also counts rows from earlier
                    // pages.
                    loadedCount = articalDatas.size
                    if(loadedCount >= total) {
                        refreshLayout.finishLoadMoreWithNoMoreData()//完成加载并标记没有更多数据
                    }
                }else{
                    // An empty first page clears the rows of the word searched before.
                    if (page == 0) { articalDatas.clear(); articalAdapter.notifyDataSetChanged() }
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            },{
                // A failure of the search itself only ends the refresh here; the check below also
                // ends load-more.
                refreshLayout?.finishRefresh()
            })
            // A failed request ends both indicators; a failed later page is asked for again next time.
            if (it is Result.Error || it is Result.Fail) { refreshLayout?.finishRefresh(); refreshLayout?.finishLoadMore(); if (page > 0) page-- }
        })
    }
}
