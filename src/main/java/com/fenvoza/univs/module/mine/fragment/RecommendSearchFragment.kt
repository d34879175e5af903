/*
 * Shows a paged list of studios matching a search keyword, with pull-to-refresh and load-more.
 * search stores the keyword and resets to page 0. loadData then requests that page from the view
 * model. The studioListState observer replaces the list for page 0 or appends to it otherwise, and
 * stops load-more once the loaded count reaches the server's total. Following a studio calls
 * updateAttention, and its success reloads page 0; the observers rely on initRecyclerView having
 * created datas and adapter.
 */
package com.fenvoza.univs.module.mine.fragment

import android.content.Intent
import androidx.lifecycle.Observer
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.data.observe.handleEmptyFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.module.mine.adapter.AttentionRecommendListAdapter
import com.fenvoza.univs.module.mine.viewmodel.AttentionVModel
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.utils.ext.setVertical
import kotlinx.android.synthetic.main.fragment_single_list.*

class RecommendSearchFragment : BaseVMFragment<AttentionVModel>() {
    // Zero-based page number sent to getStudioList; refresh, search and a successful follow reset
    // it to 0.
    private var pageIndex = 0
    private var total = 0
    // For example, with total 45 and pageSize 20, pages 0, 1 and 2 bring loadedCount to 45, which
    // ends load-more.
    private var loadedCount = 0
    private var pageSize = 20
    private var keyword = ""
    private lateinit var datas: MutableList<StudioBean>
    private lateinit var adapter: AttentionRecommendListAdapter

    override fun getLayoutId(): Int = R.layout.fragment_single_list

    override fun initView() {
        viewModel.studioListState.observe(this, Observer { state ->
            handleSuccessResultFragment(state, onSuccess = {
                total = it.total
                if (pageIndex == 0) {
                    // Page 0 replaces the list rather than appending, so a refresh or new search
                    // drops the old rows.
                    datas.clear()
                    datas.addAll(it.data)
                    adapter.notifyDataSetChanged()
                    refreshLayout.finishRefresh()
                } else {
                    datas.addAll(it.data)
                    adapter.notifyDataSetChanged()
                    refreshLayout.finishLoadMore()
                }
                loadedCount = datas.size
                if (loadedCount >= total) {
                    // This also fires on the first page when total is 0.
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            })
        })

        // After following a studio, reload the first page and notify the user
        viewModel.attentionState.observe(this, Observer { state ->
            handleSuccessResultFragment(state, onSuccess = {
                pageIndex = 0
                loadData()
                Toaster.show(ResourceUtil.getString(R.string.already_attention_studio))
            })
        })
    }

    override fun initData() {

    }

    override fun initListener() {
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRefreshLayout() {
        refreshLayout?.setOnRefreshListener {
            pageIndex = 0
            loadData()
        }
        refreshLayout?.setOnLoadMoreListener {
            // The page number advances before the request, so the observer sees a nonzero
            // pageIndex and appends.
            pageIndex++
            loadData()
        }
    }

    private fun initRecyclerView() {
        datas = arrayListOf()
        recyclerView?.let {
            adapter = AttentionRecommendListAdapter(activity!!, datas).apply {
                setListener {
                    onAttentionClick {
                        // The position comes from the adapter callback; this guard skips indexing
                        // when the list is empty.
                        if (datas.isNotEmpty()) {
                            viewModel.updateAttention("Y", datas[it].studioID.toString())
                        }
                    }

                    onRootClick {
                        // Passes the clicked StudioBean as the "bean" extra.
                        startActivity(Intent(activity, SchoolArticalListActivity::class.java).putExtra("bean", datas[it]))
                    }
                }
            }

            it.setVertical()
            it.adapter = adapter
        }
    }

    private fun loadData() {
        // Until search supplies a keyword, refresh and load-more send no request.
        if (keyword.isEmpty()) {
            return
        }
        viewModel.getStudioList(pageIndex.toString(), pageSize.toString(), "recommend", keyword)
    }

    fun search(key: String) {
        keyword = key
        pageIndex = 0
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
