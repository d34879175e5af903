/*
 * Shows a paged, pull-to-refresh list of papers filtered by the type stored in the fragment
 * arguments, and routes row taps to delete, edit or view actions. initListener reads the type,
 * builds the list and adapter, sends the first request and wires refresh and load-more. initView
 * observes the view model's two live data streams: a successful delete reloads from page 0, and
 * each list result either replaces datas (page 0) or is appended to it. datas is shared with the
 * adapter, while page, total and loadedCount track paging so load-more is closed once every item
 * is shown.
 */
package com.fenvoza.univs.module.mine.fragment

import android.os.Bundle
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseLoadingVMFragment
import com.fenvoza.univs.bean.PaperBean
import com.fenvoza.univs.data.observe.handleEmptyFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.adapter.PaperListAdapter
import com.fenvoza.univs.module.mine.viewmodel.PaperManagerVModel
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.thirdparty.layout.EmptyCallback
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.setVertical
import kotlinx.android.synthetic.main.fragment_single_list.*

class TypePaperFragment : BaseLoadingVMFragment<PaperManagerVModel>() {

    private lateinit var adapter: PaperListAdapter
    // This same list instance is handed to the adapter, so rows change only by mutating it and
    // calling notifyDataSetChanged; assigning a new list would leave the adapter on the old one.
    private lateinit var datas: MutableList<PaperBean>

    // Zero-based page index; 0 means the next result replaces the list instead of being appended.
    private var page = 0
    private var total = 0
    private var loadedCount = 0
    // 0 means no type filter: loadPapers then sends an empty string instead of the number.
    private var type = 0
    private var pageSize = 20


    private fun loadPapers() {
        // Numbers are sent as strings, e.g. page 2 with type 3 sends "2", "20" and "3"; type 0
        // sends "" for the type.
        viewModel.myPaperList(
            UserSession.siteID,
            "",
            page.toString(),
            pageSize.toString(),
            if (type == 0) "" else type.toString(),
            ""
        )
    }

    private fun initRecyclerView() {
        // Must exist before the adapter is built, since the adapter receives this instance.
        datas = ArrayList()
        recyclerView?.apply {
            this@TypePaperFragment.adapter = PaperListAdapter(
                activity!!,
                this@TypePaperFragment.datas
            ).apply {
                configureListeners {
                    // onDeleteClick deletes the paper at this position, and the list reloads from
                    // page 0 once delPaperLiveData reports success.
                    onDeleteClick { position ->
                        viewModel.delPaper(this@TypePaperFragment.datas[position].id.toString(), UserSession.siteID)
                    }

                    // Acts only when the host is a PaperActivity; the third argument is false for
                    // status "10" and true for every other status.
                    onEditClick { position ->
                        if (activity is PaperActivity) {
                            (activity as PaperActivity).selectPageByType(
                                this@TypePaperFragment.datas[position].id.toString(),
                                this@TypePaperFragment.datas[position].contentTypeID,
                                this@TypePaperFragment.datas[position].status != "10"
                            )
                        }
                    }

                    // Status "30" opens the paper through ArticleNavigator; any other status opens
                    // the same page as edit, with false for "10" and true otherwise, and here the
                    // host is cast without a type check.
                    onShowClick { position ->
                        if (this@TypePaperFragment.datas[position].status == "30") {
                            ArticleNavigator.openByType(
                                activity!!,
                                this@TypePaperFragment.datas[position].contentTypeID,
                                this@TypePaperFragment.datas[position].jsonlink,
                                this@TypePaperFragment.datas[position].title
                            )
                        } else {
                            if (this@TypePaperFragment.datas[position].status == "10") {
                                (activity as PaperActivity).selectPageByType(
                                    this@TypePaperFragment.datas[position].id.toString(),
                                    this@TypePaperFragment.datas[position].contentTypeID,
                                    false
                                )
                            } else {
                                (activity as PaperActivity).selectPageByType(
                                    this@TypePaperFragment.datas[position].id.toString(),
                                    this@TypePaperFragment.datas[position].contentTypeID,
                                    true
                                )
                            }
                        }

                    }
                }
            }

            setVertical()
            adapter = this@TypePaperFragment.adapter
        }
    }

    private fun initRefreshLayout() {
        refreshLayout?.setOnRefreshListener {
            // Resetting to page 0 makes the observer clear datas before adding the new result.
            page = 0
            loadPapers()
        }
        refreshLayout?.setOnLoadMoreListener {
            // Incremented before the request; a failed load-more steps it back, so the page is
            // asked for again.
            page++
            loadPapers()
        }
    }

    override fun initListener() {
        arguments?.apply {
            // getInt gives 0 when the key is absent, so a fragment built without newInstance lists
            // every type.
            type = getInt("type")
        }
        initRecyclerView()
        loadPapers()
        initRefreshLayout()
    }

    companion object {
        fun newInstance(type: Int): TypePaperFragment {
            val fragment = TypePaperFragment()

            // Stored in arguments rather than a field so initListener reads it back after the
            // fragment is recreated.
            fragment.arguments = Bundle().apply {
                putInt("type", type)
            }
            return fragment
        }
    }

    override fun reload() {
        page = 0
        loadPapers()
    }

    override fun initView() {

        viewModel.apply {

            delPaperLiveData.observe(this@TypePaperFragment) {
                // On success the list reloads from page 0, so the deleted row disappears and the
                // paging counters start over.
                handleEmptyFragment(it) {
                    Toaster.show("删除成功")
                    page = 0
                    loadPapers()
                }
            }

            myPaperListLiveData.observe(this@TypePaperFragment) {
                this@TypePaperFragment.showViewState(it)

                handleSuccessResultFragment(it) {
                    // total is the count reported by the response, not the size of this page; a
                    // positive total shows the list, zero shows the empty layout.
                    total = it.total
                    if (total > 0) {
                        loadService.showSuccess()
                    } else {
                        loadService.showCallback(EmptyCallback::class.java)
                    }
                    // Example with pageSize 20 and total 45: page 0 leaves 20 items, page 1 makes
                    // 40, page 2 makes 45, and since 45 >= 45 load-more is closed.
                    if (page == 0) {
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

                    // All items loaded, disable load more
                    if (loadedCount >= total) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                // A failed load-more ends its footer and steps the page back, so it is asked for again.
                if (page > 0 && (it is Result.Fail || it is Result.Error)) {
                    page--
                    refreshLayout.finishLoadMore()
                }
            }
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        // This layout supplies the recyclerView and refreshLayout views used through the synthetic
        // import.
        return R.layout.fragment_single_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
