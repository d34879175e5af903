/*
 * Builds a screen of four lists: a horizontal banner, a horizontal row of recommended studios, a
 * vertical paged article list and a horizontal hot-board row. Each list is a mutable list that its
 * adapter shares. Requests go out through SchoolVModel, and observers registered in initView copy
 * results into those lists and notify the adapters. The vertical list shows either the "xyh"
 * catalog or followed articles, chosen by xyhMode. It is paged by pageIndex, which the refresh
 * handlers, tab clicks and observers all read and change.
 */
package com.fenvoza.univs.module.school

import android.content.Intent

import com.lxj.xpopup.XPopup

import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.data.observe.handleResultFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.home.adapter.HomeBoardListAdapter
import com.fenvoza.univs.module.home.adapter.HomeTopAdsListAdapter
import com.fenvoza.univs.module.home.adapter.HomeVoiceListAdapter
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.module.school.activity.SchoolStudioListActivity
import com.fenvoza.univs.module.school.adapter.RecommendSchoolGridAdapter
import com.fenvoza.univs.module.school.viewmodel.SchoolVModel
import com.fenvoza.univs.module.search.activity.HomeCSearchActivity
import com.fenvoza.univs.thirdparty.pop.StudioApplyCenterPopup
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.drawLeft
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setHorizontal
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible

import kotlinx.android.synthetic.main.fragment_school.*


class SchoolFragment : BaseVMFragment<SchoolVModel>() {
    // Zero-based page sent with each list request. It is reset to 0 on refresh, tab switch and
    // LoadSir retry, raised on load-more, and lowered again when a later page fails. Observers
    // read it to decide whether to replace the rows or append to them.
    private var pageIndex = 0
    // Only the normalArticalListLiveData observer uses totalCount and loadedCount: loadedCount
    // becomes columnDatas.size and is compared with totalCount to close load-more.
    private var totalCount = 0
    private var loadedCount = 0
    // Starts at 10, then each successful article-list response overwrites it with that response's
    // pageSize, so later requests use the server's value.
    private var pageSize = 10
    // requestData reads this to pick getNewArticalList with alias "xyh" when true, or
    // getAttentionArticals when false; only the two tab clicks in initData change it.
    private var xyhMode = true//true学院号，false我的关注列表
    // Set from the first header entry's content; the studio-list screen receives it as "des", and
    // the submit popup opens only when it is non-empty.
    private var description = ""

    //轮播
    private lateinit var adsDatas: MutableList<ArticalBean>
    // The adapter holds adsDatas itself, so the observer edits that list in place and calls
    // notifyDataSetChanged instead of building a new adapter.
    private lateinit var topAdsAdapter: HomeTopAdsListAdapter

    //推荐
    private lateinit var recommendDatas: MutableList<StudioBean>
    private lateinit var recommendAdapter: RecommendSchoolGridAdapter

    //文章列表
    private lateinit var columnDatas: MutableList<ArticalBean>
    private lateinit var columnAdapter: HomeVoiceListAdapter

    //文章列表
    private lateinit var boardDatas: MutableList<ArticalBean>
    private lateinit var boardAdapter: HomeBoardListAdapter

    private fun initViews() {
        //轮播
        adsDatas = mutableListOf()
        recyclerTop?.run {
            topAdsAdapter =
                HomeTopAdsListAdapter(activity!!, adsDatas).apply {
                    setOnItemClickListener {
                        // The isNotEmpty check skips a tap when the banner list has been cleared.
                        itemClick { index ->
                            if (adsDatas.isNotEmpty()) {
                                ArticleNavigator.openArticle(activity!!, adsDatas[index])
                            }
                        }
                    }
                }
            setHorizontal()
            adapter = topAdsAdapter
        }

        //推荐
        recommendDatas = mutableListOf()
        recycleRecommend.run {
            recommendAdapter = RecommendSchoolGridAdapter(
                context,
                recommendDatas,
            ).apply {
                setListener {
                    onAttentionClick { index ->
                        toNextPageNeedLogin {
                            // The follow call is wrapped in toNextPageNeedLogin and sends "Y" with
                            // the studio ID turned into a string.
                            viewModel.updateAttention("Y", recommendDatas[index].studioID.toString())
                        }
                    }
                    // The whole StudioBean goes under the "bean" extra, which putExtra accepts
                    // only for Parcelable or Serializable values.
                    onItemClick { index ->
                        startActivity(
                            Intent(activity, SchoolArticalListActivity::class.java)
                                .putExtra("bean", recommendDatas[index])
                        )
                    }
                }
            }
            setHorizontal()
            adapter = recommendAdapter
        }

        //栏目
        columnDatas = mutableListOf()
        columnAdapter = HomeVoiceListAdapter(activity!!, columnDatas).apply {
            setOnItemClickListener {
                itemClick { index ->
                    if (!columnDatas.isEmpty())
                        // contentTypeID is used unless it is empty, then contentType is used
                        // instead; e.g. contentTypeID "" with contentType "video" passes "video",
                        // together with the row's link and title.
                        ArticleNavigator.openByType(
                            activity!!,
                            if (columnDatas[index].contentTypeID.length == 0) columnDatas[index].contentType else columnDatas[index].contentTypeID,
                            columnDatas[index].link,
                            columnDatas[index].title
                        )
                }
            }
        }
        recycleColumn.setVertical()
        recycleColumn.adapter = columnAdapter
        txtColumnTitle.text = "精选"

        //推荐栏目
        boardDatas = mutableListOf()
        boardAdapter =
            HomeBoardListAdapter(activity!!, boardDatas).apply {
                setOnItemClickListener {
                    itemClick { index ->
                        if (boardDatas.isNotEmpty()) {
                            ArticleNavigator.openArticle(activity!!, boardDatas[index])
                        }
                    }
                }
            }
        recycleBoard.setHorizontal()
        recycleBoard.adapter = boardAdapter
        hotRecommend.drawLeft(R.mipmap.ico_home_flag_hot)
        hotRecommend.text = "热门推荐"
    }

    private fun initRefresh() {
        refreshLayout?.setOnRefreshListener {
            // Resetting to page 0 makes the list observers replace rows rather than append, and
            // base info and studio status are reloaded alongside the list.
            pageIndex = 0
            viewModel.getBaseInfo("http://www.portal.example/zx/json/xyh/")
            viewModel.studioInfo(UserSession.siteID, UserSession.authorization)
            requestData()
        }
        refreshLayout?.setOnLoadMoreListener {
            // The index goes up before the request; a failed page steps it back, so the next
            // load-more asks for that page again.
            pageIndex++
            requestData()
        }
    }

    //请求学院号或关注的文章列表
    private fun requestData() {
        // Both branches send the current pageIndex and pageSize as strings.
        if (xyhMode) {
            viewModel.getNewArticalList(
                siteId = UserSession.siteID,
                catalogAlias = "xyh",
                pageSize = pageSize.toString(),
                pageIndex = pageIndex.toString(),
                contentType = ""
            )
        } else {
            viewModel.getAttentionArticals(
                UserSession.siteID,
                pageIndex.toString(),
                pageSize.toString()
            )
        }
    }

    //请求热门推荐
    private fun requestRecommend() {
        // Sent at startup and again each time attentionLiveData delivers Result.Empty, which
        // reloads this row.
        viewModel.getStudioList("0", "6", "recommend", "")
    }

    override fun initView() {
        viewModel.run {
            homeOtherInfoLiveData.observe(this@SchoolFragment) {
                // loadService is lateinit and assigned in initListener, so this observer must not
                // deliver before initListener has run, or the access throws.
                showViewState(it, loadService)
                handleSuccessResultFragment(it) { list ->
                    list.forEach {
                        // Each entry's code picks its target: "playerimage" fills the banner,
                        // "rmtj" fills the hot board, and "list" or any other code changes
                        // nothing; an empty list hides the matching view.
                        when (it.code) {
                            "playerimage" -> {
                                recyclerTop.setGoneIf(it.list.isEmpty())
                                adsDatas.clear()
                                adsDatas.addAll(it.list)
                                topAdsAdapter.notifyDataSetChanged()
                            }
                            "rmtj" -> {
                                llBoard.setGoneIf(it.list.isEmpty())
                                boardDatas.clear()
                                boardDatas.addAll(it.list)
                                boardAdapter.notifyDataSetChanged()
                            }
                            "list" -> {

                            }
                        }
                    }
                }
            }
            articalListLiveData.observe(this@SchoolFragment) {
                handleSuccessResultFragment(it) {
                    pageSize = it.pageSize.toInt()
                    // Page 0 replaces the rows and shows llQb only when data is non-empty; later
                    // pages append and stop the load-more spinner.
                    if (pageIndex == 0) {
                        columnDatas.clear()
                        columnDatas.addAll(it.data)
                        columnAdapter.notifyDataSetChanged()
                        refreshLayout?.finishRefresh()
                        if (it.data.isNullOrEmpty()) {
                            llQb.makeGone()
                        } else {
                            llQb.makeVisible()
                        }
                    } else {
                        columnDatas.addAll(it.data)
                        columnAdapter.notifyDataSetChanged()
                        refreshLayout?.finishLoadMore()
                    }

                    // E.g. total 25 with 10 per page: after pages 0, 1 and 2 the list holds 25
                    // rows, 25 <= 25, and load-more is closed.
                    if (it.total.toInt() <= columnDatas.size) {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout?.finishRefresh()
                    }
                }
                // a failed page stops its spinner; a later page is asked for again next time
                if (it is Result.Fail || it is Result.Error) {
                    if (pageIndex > 0) pageIndex--
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            }
            studioListLiveData.observe(this@SchoolFragment) {
                handleSuccessResultFragment(it) { data ->
                    recommendDatas.clear()
                    recommendDatas.addAll(data.data)
                    recommendAdapter.notifyDataSetChanged()
                }
            }
            attentionLiveData.observe(this@SchoolFragment) {
                // Only Empty and Fail act here; any other Result is ignored.
                it?.run {
                    when (this) {
                        is Result.Empty -> {
                            //请求推荐列表
                            requestRecommend()
                        }
                        is Result.Fail -> {
                            // A Fail carries a data object whose message is shown as a toast.
                            Toaster.show(data.message)
                        }
                    }
                }
            }

            normalArticalListLiveData.observe(this@SchoolFragment) {
                handleResultFragment(it, {
                    // totalCount comes from each response, so the no-more check below uses the
                    // latest total.
                    totalCount = it.total
                    pageSize = it.pageSize.toInt()
                    if (pageIndex == 0) {
                        columnDatas.run {
                            clear()
                            addAll(it.data)
                            columnAdapter.notifyDataSetChanged()
                            refreshLayout?.finishRefresh()
                        }
                    } else {
                        columnDatas.run {
                            addAll(it.data)
                            columnAdapter.notifyDataSetChanged()
                            refreshLayout?.finishLoadMore()
                        }
                    }
                    loadedCount = columnDatas.size
                    // E.g. total 12 and pageSize 10: page 0 loads 10 rows, 10 < 12 keeps load-more
                    // open; page 1 adds 2, 12 >= 12 closes it.
                    if (loadedCount >= totalCount) {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }, {
                    // A failed first page clears the list (it may hold the other tab's rows); a
                    // failed later page keeps the rows shown. Both spinners stop below.
                    columnDatas.run {
                        if (pageIndex == 0) clear()
                        columnAdapter.notifyDataSetChanged()
                        refreshLayout?.finishLoadMore()
                    }
                    Toaster.show(it.message)
                })
                // a failed page stops its spinner; a later page is asked for again next time
                if (it is Result.Fail || it is Result.Error) {
                    if (pageIndex > 0) pageIndex--
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            }
            studioLiveData.observe(this@SchoolFragment) {
                // A successful studio-info result hides the submit button and a failed one shows
                // it.
                handleResultFragment(it, {
                    txtSchoolSubmit.makeGone()
                }, {
                    txtSchoolSubmit.makeVisible()
                })
            }

            // Header data arrives as a list; when a second entry exists its list is moved onto the
            // first, so everything below reads only the first entry; an empty list sets nothing.
            articalHeaderLiveData.observe(this@SchoolFragment) {
                handleSuccessResultFragment(it) { data ->
                    if (data.size > 1) {
                        data[0].list = data[1].list
                    }
                    data.firstOrNull()?.run {
                        description = content
                    }
                }
            }
        }
    }

    // LoadSir wraps refreshLayout; its retry callback resets to page 0 and repeats the same three
    // requests as pull-to-refresh.
    lateinit var loadService: LoadService<*>
    // initViews must come before the first request, because observers write into the lateinit
    // lists and adapters it creates; the refresh handlers are attached after the first requests
    // are sent.
    override fun initListener() {
        initViews()
        requestRecommend()
        viewModel.getBaseInfo("http://www.portal.example/zx/json/xyh/")
        viewModel.studioInfo(UserSession.siteID, UserSession.authorization)
        viewModel.getTouGaoShuoMing("http://www.portal.example/zx/json/xyh/tgsm/")
        requestData()
        initRefresh()
        loadService = LoadSir.getDefault().register(refreshLayout) {
            pageIndex = 0
            viewModel.getBaseInfo("http://www.portal.example/zx/json/xyh/")
            viewModel.studioInfo(UserSession.siteID, UserSession.authorization)
            requestData()
        }
    }

    override fun getLayoutId() = R.layout.fragment_school

    override fun initData() {
        // bindClicks hands the tapped view's id to the block, which is matched against the five
        // views listed.
        bindClicks(
            ivSchoolRecommendMore,
            txtSchoolSubmit,
            ivSearch,
            txtAttentionList,
            txtColumnTitle
        ) {
            when (it) {
                R.id.ivSchoolRecommendMore -> {
                    startActivity(Intent(activity, SchoolStudioListActivity::class.java).apply {
                        putExtra("des", description)
                    })
                }

                R.id.txtSchoolSubmit -> {
                    // Until the header data has filled description, a tap on submit does nothing.
                    if (description.isNullOrEmpty().not()) {
                        var pv = StudioApplyCenterPopup(activity!!, description)
                        XPopup.Builder(context)
                            .asCustom(pv)
                            .show()
                    }
                }

                R.id.ivSearch -> {
                    startActivity(Intent(activity!!, HomeCSearchActivity::class.java))
                }

                R.id.txtAttentionList -> {
                    // The followed tab goes through toNextPageNeedLogin; inside, it swaps the two
                    // tab colors, sets xyhMode to false and requests page 0, so the followed
                    // articles replace the current rows.
                    toNextPageNeedLogin {
                        txtColumnTitle.setTextColor(ResourceUtil.getColor(R.color.color_6C6F77))
                        txtAttentionList.setTextColor(ResourceUtil.getColor(R.color.colorPrimary))
                        xyhMode = false
                        pageIndex = 0
                        requestData()
                    }
                }

                // The catalog tab needs no login wrapper; it colors itself colorPrimary, grays the
                // other tab, and reloads page 0 in "xyh" mode.
                R.id.txtColumnTitle -> {
                    txtColumnTitle.setTextColor(ResourceUtil.getColor(R.color.colorPrimary))
                    txtAttentionList.setTextColor(ResourceUtil.getColor(R.color.color_6C6F77))
                    xyhMode = true
                    pageIndex = 0
                    requestData()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
