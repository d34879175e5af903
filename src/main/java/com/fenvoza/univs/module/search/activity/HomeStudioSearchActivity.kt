package com.fenvoza.univs.module.search.activity

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.mine.adapter.AttentionRecommendListAdapter
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.module.search.viewmodel.HomeSearchVModel
import com.fenvoza.univs.thirdparty.XEditText
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.setVertical

/**
 * 主页 关注 的搜索结果
 *
 */
class HomeStudioSearchActivity : BaseVMActivity<HomeSearchVModel>() {
    // 总条数
    private var total = 0

    // 当前加载条数
    private var loadedCount = 0

    private var page = 0
    private var keyword = ""
    // The word the shown rows were searched for; later pages keep asking for it.
    private var searchedWord = ""
    private var pageSize = 10

    private lateinit var datas: MutableList<StudioBean>
    private lateinit var adapter: AttentionRecommendListAdapter

    override fun getLayoutId(): Int {
        return R.layout.school_activity_home_search_result
    }

    override fun initViews() {
        keyword = intent.getStringExtra("keyWord")!!
        findViewById<XEditText>(R.id.et_search).setText(keyword)

        setupRecyclerView()
        // The first search runs right away with the keyword passed in through the intent, starting
        // at page 0.
        runSearch()
        setupSearchInput()
        setupRefreshLayout()
    }

    private fun runSearch() {
        // Page 0 takes the word in the box. A blank keyword sends no request; a running refresh
        // or load-more is ended here.
        if (page == 0) searchedWord = keyword
        if (searchedWord.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            return
        }
        viewModel.searchCollection(
            UserSession.siteID, "", searchedWord, "" + page, "" + pageSize, ""
        )
    }

    /**
     * 初始化搜索框
     */
    private fun setupSearchInput() {
        val et = findViewById<XEditText>(R.id.et_search)
        et.imeOptions = EditorInfo.IME_ACTION_SEARCH

        et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ResourceUtil.hideKeyboard(window.decorView)
                // A new word starts again from page 0, so its rows replace the old ones.
                page = 0
                runSearch()
            }
            // Returning false lets the editor carry on with its default handling of the action.
            false
        }

        et.setOnXTextChangeListener {
            // Only the stored keyword is updated while typing. A new search runs only on the IME
            // search action.
            onTextChanged { keyword = it }
        }
    }

    /**
     * 初始化列表
     */
    private fun setupRecyclerView() {
        datas = mutableListOf()

        val recycle = findViewById<RecyclerView>(R.id.recyclerView)
        if (recycle != null) {
            adapter = AttentionRecommendListAdapter(this, datas)
            // Follow buttons are hidden in these results.
            adapter.setAttentionVisible(false) // 不可关注
            adapter.setListener {
                onAttentionClick {
                    // A click is ignored while the list is empty, so there is no index to read
                    // from datas.
                    if (datas.isEmpty()) {
                        return@onAttentionClick
                    }
                    viewModel.updateAttention("Y", datas[it].studioID.toString())
                }

                onRootClick {
                    startActivity(
                        Intent(this@HomeStudioSearchActivity, SchoolArticalListActivity::class.java)
                            .putExtra("bean", datas[it])
                    )
                }
            }
            recycle.setVertical()
            recycle.adapter = adapter
        }
    }

    /**
     * 刷新控件
     */
    private fun setupRefreshLayout() {
        // 下拉刷新
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.setOnRefreshListener {
            page = 0
            runSearch()
        }
        // 上拉加载
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // The page is advanced before the request is made, so the next call asks for the
            // following page.
            page++
            runSearch()
        }
    }

    override fun initData() {
        val views = arrayOf<View>(
            findViewById<TextView>(R.id.tv_close_search)
        )
        bindClicks(*views) {
            when (it) {
                R.id.tv_close_search -> {
                    finish()
                }
            }
        }
    }

    override fun initObserver() {
        // Registers the observers that apply search results and follow results. The search
        // observer is the only place that fills datas, and it stops the refresh or load-more
        // indicator (a blank search stops them in runSearch).
        viewModel.searchResult.observe(this, Observer {
            handleResultActivity(it, { info ->
                // 刷新完成
                if (info.attention.data.isNotEmpty()) {
                    total = info.attention.total
                    // A page of 0 means a fresh search or pull-down refresh, so the old rows are
                    // replaced. Any later page is appended to the rows already shown.
                    if (page == 0) {
                        datas.clear()
                        datas.addAll(info.attention.data)
                        adapter.notifyDataSetChanged()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        // A new list may load more, whatever ended the one before.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
                    } else {
                        datas.addAll(info.attention.data)
                        adapter.notifyDataSetChanged()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    loadedCount = datas.size
                    // Once the loaded rows reach the server total, further load-more is turned
                    // off. For example, with a total of 23 and a page size of 10, this happens
                    // after the third page.
                    if (loadedCount >= total) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // An empty first page clears the rows of the word searched before.
                    if (page == 0) { datas.clear(); adapter.notifyDataSetChanged() }
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
            }, { info ->
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            })
            // A failed request ends both indicators; a failed later page is asked for again next time.
            if (it is Result.Error || it is Result.Fail) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                if (page > 0) page--
            }
        })

        viewModel.attentionResult.observe(this, Observer {
            when (it) {
                is Result.Empty -> { // 关注成功
                    // 刷新页面
                    page = 0
                    runSearch()
                }
                is Result.Fail -> {
                    Toaster.show(it.data.message)
                }
            }
        })
    }
}
