/*
 * Shows a keyword-searched, paged list of followed studios with pull-to-refresh and load-more, and
 * lets the user unfollow or open each studio. search, refresh and load-more all set page and call
 * loadData, which sends a request only when a keyword is set. Results come back through the view
 * model's studioListState observer: page 0 replaces the shared datas list, any other page appends
 * to it. An unfollow result resets page to 0 and reloads. The fragment and the adapter share the
 * datas list.
 */
package com.fenvoza.univs.module.mine.fragment

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.bean.StudioListBean
import com.fenvoza.univs.data.observe.handleEmptyFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.module.mine.adapter.AttentionMineListAdapter
import com.fenvoza.univs.module.mine.viewmodel.AttentionVModel
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.utils.ext.setVertical

class AttentionSearchFragment : BaseVMFragment<AttentionVModel>() {
    /** 当前加载的分页页数 */
    private var page = 0

    /** 总数 */
    private var total = 0

    /** 已经加载的数据数量 */
    private var loadedCount = 0

    /** 没页展示的数量 */
    private var pageSize = 10

    /** 存放工作室列表数据 */
    private lateinit var datas: MutableList<StudioBean>

    /** 关注的作者适配器 */
    private lateinit var adapter: AttentionMineListAdapter

    /** 关键字 */
    private var keyword: String = ""

    override fun initData() {

    }

    override fun initView() {
        val studioListObserver = Observer<Result<StudioListBean>> { resultInfo ->
            handleSuccessResultFragment(resultInfo) { data ->
                total = data.total
                // Page 0 replaces the list and later pages append to it. For example, with total
                // 23 and pageSize 10, loadedCount is 10 after page 0 and 20 after page 1. After
                // page 2 it reaches 23, so the check below marks that there is no more data.
                if (page == 0) {
                    datas.clear()
                    datas.addAll(data.data)
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                } else {
                    datas.addAll(data.data)
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                //判断当前是否已经加载完全部的数据
                loadedCount = datas.size
                if (loadedCount >= total) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMoreWithNoMoreData()
                }
            }
        }
        // 关注或取消关注
        val attentionObserver = Observer<Result<Any>> { resultInfo ->
            handleSuccessResultFragment(resultInfo) {
                // 刷新列表
                page = 0
                // Reloading from page 0 rebuilds the list from the server after an unfollow, so
                // the removed studio disappears.
                loadData()
                Toaster.show(ResourceUtil.getString(R.string.label_concerne_successes))
            }
        }
        // The fragment is the lifecycle owner, so results are only delivered while it is active.
        viewModel.studioListState.observe(this, studioListObserver)
        viewModel.attentionState.observe(this, attentionObserver)
    }

    override fun initListener() {
        // Both setups look up views through view, so this must run after the layout is inflated.
        // setupRecycler creates datas and adapter, which the observers use.
        setupRefresh()
        setupRecycler()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_single_list
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // 首次进入或者搜索为空，不请求页面
        if (keyword.isEmpty()) {
            // With no keyword there is no request, so the list keeps what it already shows.
            return
        }
        // page is a zero-based page index and is sent as a string, as is pageSize.
        viewModel.getStudioList(
            page.toString(), pageSize.toString(),
            "attention", keyword
        )
    }

    /**
     * RecycleView初始化
     */
    private fun setupRecycler() {
        // 其它工作室数据
        datas = arrayListOf()
        //初始化recycle的adapter
        val recyclerView: RecyclerView? = view?.findViewById(R.id.recyclerView)

        recyclerView?.let {
            // The adapter gets the same datas instance. Changing datas and calling
            // notifyDataSetChanged is therefore enough to update the list.
            adapter = AttentionMineListAdapter(activity!!, datas)
            // 监听器
            adapter.setListener {
                // 取消关注
                onDeleteClick {
                    // it is the clicked position. The unfollow request sends "N" with that
                    // studio's ID.
                    if (datas.isNotEmpty()) {
                        viewModel.updateAttention(
                            "N",
                            datas[it].studioID.toString()
                        )
                    }

                }

                // 作者卡片
                onContentClick {

                    // The clicked StudioBean is passed to the article list screen under the "bean"
                    // extra.
                    startActivity(
                        Intent(
                            activity,
                            SchoolArticalListActivity::class.java
                        )
                            .putExtra("bean", datas[it])
                    )
                }
            }
            it.setVertical()
            it.adapter = adapter
        }
    }

    /**
     * 设置刷新控件
     */
    private fun setupRefresh() {
        //下拉刷新数据
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 0
                    loadData()
                }
            })
        //上拉加载数据
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnLoadMoreListener(object : OnLoadMoreListener {
                // page is incremented before the request. Because counting starts at 0, the first
                // load-more asks for page 1.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // 当前页面加一
                    page++
                    loadData()
                }
            })
    }

    /**
     * 搜索
     */
    fun search(key: String) {
        // page is reset so the results of a new keyword replace the old list instead of appending
        // to it.
        keyword = key
        page = 0
        loadData()
    }
}
