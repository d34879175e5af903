/*
 * Shows a paged list of followed studios. It fetches them from AttentionVModel with type
 * "attention" and refreshes or extends the list through a SmartRefreshLayout. The page field is
 * the state that ties everything together: refresh, reload, becoming visible and a successful
 * unfollow reset it to 0, while load-more increments it. The studioListState observer then reads
 * page to decide whether a response replaces the list or is appended to it. Tapping delete sends
 * an unfollow request whose success triggers a fresh first-page load, and tapping an item opens
 * SchoolArticalListActivity with that item.
 */
package com.fenvoza.univs.module.mine.fragment

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.module.mine.adapter.AttentionMineListAdapter
import com.fenvoza.univs.module.mine.viewmodel.AttentionVModel
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.utils.ext.setVertical

/**
 * @describe : 关注院校的fragment
 */
class AttentionSchoolFragment : BaseLoadingVMFragment<AttentionVModel>() {

    /**
     * Passed to the adapter when it is created; the observer changes it in place and then calls
     * notifyDataSetChanged instead of assigning a new list.
     */
    private lateinit var datas: MutableList<StudioBean>
    private lateinit var adapter: AttentionMineListAdapter
    /**
     * Zero-based page index sent as pageIndex; its value when a response arrives, not when the
     * request went out, decides replace versus append.
     */
    private var page = 0
    private var total = 0
    private var loadedCount = 0
    /**
     * Lets initListener fetch only once, and stops setUserVisibleHint from reloading before that
     * first fetch has been made.
     */
    private var initialized = false
    private var pageSize = 20

    /**
     * Both paging numbers go to the view model as strings, and keyWord stays empty.
     */
    private fun loadData() {
        viewModel.getStudioList(
            pageIndex = page.toString(),
            pageSize = pageSize.toString(),
            type = "attention",
            keyWord = ""
        )
    }

    //初始化RecyclerView
    private fun initRecyclerView() {
        datas = mutableListOf()
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.apply {
            val activity: FragmentActivity = this@AttentionSchoolFragment.activity!!
            this@AttentionSchoolFragment.adapter =
                AttentionMineListAdapter(activity, datas).apply {
                    setListener {
                        onDeleteClick { position ->

                            if (datas.isNotEmpty()) {
                                // Sends "N" with the tapped item's studioID; the list is refetched
                                // only after attentionState reports success.
                                viewModel.updateAttention("N", datas[position].studioID.toString())
                            }
                        }
                        onContentClick { index ->
                            this@AttentionSchoolFragment.startActivity(
                                Intent(
                                    this@AttentionSchoolFragment.activity,
                                    SchoolArticalListActivity::class.java
                                )
                                    .putExtra("bean", datas[index])
                            )
                        }
                    }
                }
            setVertical()
            adapter = this@AttentionSchoolFragment.adapter
        }
    }

    //初始化刷新布局
    private fun initRefreshLayout() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            // Pull-to-refresh restarts from page 0, so the next response replaces the list.
            setOnRefreshListener {
                page = 0
                loadData()
            }
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            setOnLoadMoreListener {
                // Load-more advances one page, and the next response is appended to what is
                // already shown.
                page += 1
                loadData()
            }
        }
    }

    override fun initView() {
        viewModel.studioListState.observe(this, Observer {
            // The whole-screen view state is updated only for first-page responses, so load-more
            // results do not change it.
            if (page == 0) showViewState(it)
            handleSuccessResultFragment(it) {
                total = it.total
                if (page == 0) {
                    datas.clear()
                    datas.addAll(it.data)
                    adapter.notifyDataSetChanged()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                } else {
                    datas.addAll(it.data)
                    adapter.notifyDataSetChanged()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
                }
                loadedCount = datas.size
                // Example: with total 45 and pageSize 20, the counts go 20, 40, then 45 after page
                // 2, and further load-more is switched off.
                if (loadedCount >= total) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                        .finishLoadMoreWithNoMoreData()
                }
            }
        })
        //关注状态处理
        viewModel.attentionState.observe(this, Observer {
            handleSuccessResultFragment(it) {
                // After an unfollow succeeds, the list is fetched again from page 0 so the removed
                // studio disappears.
                page = 0
                loadData()
                Toaster.show(ResourceUtil.getString(R.string.label_concerne_successes))
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getLayoutId() = R.layout.fragment_single_list

    override fun initData() {
    }

    override fun initListener() {
        if (initialized.not()) {
            loadData()
            initialized = true
        }
        // Listeners and the adapter are set up on every call, even after the first load has
        // already run.
        initRefreshLayout()
        initRecyclerView()
    }

    override fun reload() {
        page = 0
        loadData()
    }


    //判断当前fragment是否显示
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible after the first load refetches from page 0; before that, the load in
        // initListener is relied on.
        if (isVisibleToUser && initialized) {
            page = 0
            loadData()
        }
    }

}
