/*
 * Shows a paged list of studios fetched through the view model with the "recommend" type, and lets
 * the user follow one or open its article list. Pull-to-refresh, becoming visible, `reload` and a
 * successful follow all set `page` to 0 and reload; load-more increments `page` first. One
 * observer on `studioListState` serves every load and reads the current `page` to choose between
 * replacing and appending. So `page` must be set before `loadData` is called. Load-more is closed
 * once the held count reaches the server's total.
 */
package com.fenvoza.univs.module.mine.fragment

import android.content.Intent
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.data.observe.handleEmptyFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.module.mine.adapter.AttentionRecommendListAdapter
import com.fenvoza.univs.module.mine.viewmodel.AttentionVModel
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.utils.ext.setVertical
import kotlinx.android.synthetic.main.fragment_single_list.*

/**
 * 推荐院校
 */
class RecommendSchoolFragment:BaseLoadingVMFragment<AttentionVModel>() {
    // Zero-based page index; 0 means the next result replaces `datas` and also drives the
    // fragment's view state.
    private var page = 0
    private var total = 0
    private var count = 0
    private var pageSize = 20

    override fun reload() {
        page=0;loadData()
    }
    // The page number and page size go to the view model as strings, and the last argument is
    // empty.
    private fun loadData(){ viewModel.getStudioList(page.toString(),pageSize.toString(),"recommend","") }
    override fun initData() {}
    private lateinit var datas : MutableList<StudioBean>
    private lateinit var adapter : AttentionRecommendListAdapter
    override fun getLayoutId() = R.layout.fragment_single_list
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Every time the fragment becomes visible to the user, the list is fetched again from the
        // first page.
        if (isVisibleToUser){page=0;loadData()}
    }
    override fun initListener() {
        initRefreshLayout()
        initRecyclerView()
    }
    private fun initRecyclerView(){
        datas= arrayListOf()
        recyclerView?.run {
            // The adapter gets the same `datas` list, so clearing or adding to it and then
            // notifying updates what is shown.
            this@RecommendSchoolFragment.adapter= AttentionRecommendListAdapter(activity!!,datas)
            this@RecommendSchoolFragment.adapter.setListener {
                onAttentionClick {index->
                    if (datas.isNotEmpty()){
                        // Follows the tapped studio by its `studioID` with the flag "Y".
                        viewModel.updateAttention("Y",datas[index].studioID.toString())
                    }
                }
                onRootClick {index->
                    val intent = Intent(activity,SchoolArticalListActivity::class.java)
                        .putExtra("bean",datas[index])
                    startActivity(intent)
                }
            }
            setVertical()
            setAdapter(this@RecommendSchoolFragment.adapter)
        }
    }
    private fun initRefreshLayout(){
        refreshLayout?.setOnRefreshListener {
            page = 0;loadData()
        }
        refreshLayout?.setOnLoadMoreListener {
            page += 1;loadData()
        }
    }
    override fun initView() {
        viewModel.studioListState.observe(this){
            // Only a first-page load changes the fragment's overall view state; later pages report
            // only through the refresh footer.
            if (page==0)showViewState(it)
            handleSuccessResultFragment(it){
                total=it.total
                if (page==0){
                    datas.clear();datas.addAll(it.data)
                    adapter.notifyDataSetChanged()
                    refreshLayout.finishRefresh()
                }else{
                    datas.addAll(it.data)
                    adapter.notifyDataSetChanged()
                    refreshLayout.finishLoadMore()
                }
                count=datas.size
                // With a total of 45 and a page size of 20, the third page brings the count to 45,
                // so the footer shows that there is no more data.
                if (count>=total){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            // A failed load-more ends its footer and steps the page back, so it is asked for again.
            if (page>0 && (it is Result.Fail || it is Result.Error)){
                page--;refreshLayout.finishLoadMore()
            }
        }
        viewModel.attentionState.observe(this){
            handleSuccessResultFragment(it){
                // After a successful follow, the list reloads from the first page, replacing its
                // contents.
                page=0
                loadData()
                Toaster.show(ResourceUtil.getString(R.string.op_success))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
