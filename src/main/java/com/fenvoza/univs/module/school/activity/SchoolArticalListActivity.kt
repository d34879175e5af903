/*
 * Shows one studio's paged article list. The studio comes from the intent; studio info is
 * requested from the view model, and three LiveData observers drive the rest. A successful
 * studio-info result fills the header, stores the directory of the studio's JSON pages and loads
 * the first page. The article observer replaces the list on page 1 and appends on later pages,
 * while load-more increases currentPage and builds the next page URL from basePath. A follow
 * toggle, the LoadSir retry and a login event each request studio info again, which reloads the
 * list from page 1.
 */
package com.fenvoza.univs.module.school.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleStringResultActivity
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.school.adapter.SchoolArticalListAdapter
import com.fenvoza.univs.module.school.view.SchoolListHeaderView
import com.fenvoza.univs.module.school.viewmodel.SchoolVModel
import com.fenvoza.univs.module.search.activity.HomeArticalSearchActivity
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeInvisible
import com.fenvoza.univs.utils.ext.loadCircleWithPlaceholder
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.activity_school_artical_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SchoolArticalListActivity : BaseVMActivity<SchoolVModel>() {

    /**
     * Passed to the adapter when it is built; the article observer changes this list and then
     * calls notifyDataSetChanged, and item clicks read from it by position.
     */
    private lateinit var articalDatas: MutableList<ArticalBean>

    private lateinit var listAdapter: SchoolArticalListAdapter

    private var headerView: SchoolListHeaderView? = null


    private var studio: StudioBean? = null

    lateinit var loadService: LoadService<*>

    /**
     * Text of jsonlink up to and including its last slash; it stays empty until studio info
     * succeeds, and while empty loadArticalPage makes no request.
     */
    private var basePath: String = ""
    /**
     * A page number that starts at 1; the article observer treats page 1 as a replace and any
     * higher page as an append.
     */
    private var currentPage: Int = 1

    /**
     * Saved from studio info so the scroll listener can show them in the compact top bar.
     */
    private var studioLogo: String = ""
    private var studioName: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_school_artical_list
    }

    override fun initData() {
        // the click callback receives the id of the clicked view
        bindClicks(*arrayOf<View>(ivBack, ivSearch)) {
            when (it) {
                R.id.ivBack -> {
                    finish()
                }

                R.id.ivSearch -> {
                    // catalogID is turned into text with Kotlin's nullable toString, so a missing
                    // studio gives the text "null".
                    startActivity(
                        Intent(this, HomeArticalSearchActivity::class.java).putExtra(
                            "keyWord",
                            ""
                        ).putExtra("catalogID", studio?.catalogID.toString())
                    )
                }

                else -> {

                }
            }
        }
    }

    override fun initViews() {
        // Without a studio, no request is made and refreshLayout stays invisible.
        studio = intent.getSerializableExtra("bean") as StudioBean?

        studio?.let {
            viewModel.studioInfo(UserSession.siteID, it.studioID.toString())
        }

        // setupAdapter must run before setupScrollListener because it creates headerView; if the
        // order were swapped, the header post would never run and headerBottom would stay 0.
        setupAdapter()

        setupScrollListener()

        setupRefreshLayout()

        // The retry callback asks for studio info again, as the first load does, because the
        // article list depends on that result.
        loadService = LoadSir.getDefault().register(refreshLayout) {
            studio?.let {
                viewModel.studioInfo(UserSession.siteID, it.studioID.toString())
            }
        }

        // The guard stops a second registration if initViews runs again on a registered instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun loadArticalPage() {
        if (basePath.isNullOrEmpty()) {
            return
        }

        // If basePath is "a/b/", page 1 gives "a/b/index.json" and page 3 gives
        // "a/b/index_3.json".
        if (currentPage == 1) {
            viewModel.getArticalList(basePath + "index.json")
        } else {
            viewModel.getArticalList(basePath + "index_" + currentPage + ".json")
        }
    }

    private fun setupScrollListener() {

        var headerBottom: Int = 0
        var topBarBottom: Int = 0

        // Both bottoms are read in post callbacks, after layout, so they stay 0 until those
        // callbacks run.
        headerView?.header?.post {
            headerBottom = headerView?.header!!.bottom
        }

        rlTopBar.post {
            topBarBottom = rlTopBar.bottom
        }

        val mLayoutManager = rvArtical.layoutManager as LinearLayoutManager

        rvArtical.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            // This runs only when the scroll state changes, such as when a drag starts or a scroll
            // settles, and not on each scrolled pixel.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val position = mLayoutManager.findFirstVisibleItemPosition()
                val firstVisibleChildView = mLayoutManager.findViewByPosition(position)
                val itemHeight = firstVisibleChildView!!.height
                // Assumes every row is as tall as the first visible one; for example, position 2,
                // height 300 and top -50 give 2*300+50 = 650.
                val scrollY = position * itemHeight - firstVisibleChildView.top
                // The threshold is the header bottom minus the top bar bottom minus 30; with 600
                // and 120 it is 450, so the studio row appears once scrollY passes 450.
                if (scrollY > headerBottom - topBarBottom - 30) {
                    llStudio.visibility = View.VISIBLE

                    if (studioLogo.isNotEmpty())
                        ivStudioLogo.loadCircleWithPlaceholder(
                            studioLogo,
                            R.mipmap.ico_studio_placeholder
                        )

                    txtStudioName.text = studioName
                } else {
                    llStudio.visibility = View.GONE
                }

                // Uses the same denominator as the threshold; for example, scrollY 225 against 450
                // gives alpha 0.5.
                rlTopBar.alpha = scrollY * 1f / (headerBottom - topBarBottom - 30)

            }
        })
    }

    private fun setupAdapter() {
        rvArtical.run {
            articalDatas = mutableListOf()
            listAdapter = SchoolArticalListAdapter(articalDatas).apply {
                setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                    if (articalDatas.isNotEmpty()) {
                        ArticleNavigator.openArticle(
                            this@SchoolArticalListActivity,
                            articalDatas[position]
                        )
                    }
                })
            }
            setVertical()
            adapter = listAdapter

            headerView = SchoolListHeaderView(this@SchoolArticalListActivity)

            headerView?.setListener {
                onAttentionClick {
                    toNextPageNeedLogin {
                        // Sends "N" when the studio is already followed and "Y" otherwise; the
                        // result goes to StudioStateObserver.
                        viewModel.updateAttention(
                            if (studio?.attentionStatus!!) "N" else "Y",
                            studio?.studioID.toString()
                        )
                    }
                }
            }

            listAdapter.addHeaderView(headerView)
        }
    }

    private fun setupRefreshLayout() {
        // Hidden until studio info succeeds; pull-to-refresh is off, so paging happens only
        // through load-more.
        refreshLayout?.makeInvisible()
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setOnLoadMoreListener {
            // The page counter is bumped before the request; a failed load-more steps it back, so
            // the page is asked for again.
            currentPage++
            loadArticalPage()
        }
    }

    override fun initObserver() {

        viewModel.attentionLiveData.observe(this, StudioStateObserver())

        viewModel.studioLiveData.observe(this, StudioInfoObserver())

        viewModel.articalListLiveData.observe(this, ArticalListObserver())

    }

    inner class ArticalListObserver : Observer<Result<ArticalListBean>> {
        override fun onChanged(state: Result<ArticalListBean>) {
            handleStringResultActivity(state, onSuccess = {
                if (1 == currentPage) { //刷新
                    articalDatas.clear()
                    articalDatas.addAll(it.data)
                    listAdapter.notifyDataSetChanged()
                    refreshLayout?.finishRefresh()
                } else { //加载更多
                    articalDatas.addAll(it.data)
                    listAdapter.notifyDataSetChanged()
                    refreshLayout?.finishLoadMore()
                }

                if (!it.isMore) {
                    // When the server reports no further pages, load-more is shut off until the
                    // layout is reset.
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }, onError = {
                Toaster.show(it)
                refreshLayout?.finishRefresh()
                if (currentPage > 1) {
                    currentPage--
                    refreshLayout?.finishLoadMore()
                }
            })
        }
    }


    inner class StudioInfoObserver : Observer<Result<StudioBean>> {
        override fun onChanged(state: Result<StudioBean>) {
            // Hands the state to loadService so it can show loading, error or content before the
            // success handling runs.
            showViewState(state, loadService)
            handleResultOnlyActivity(state, onSuccess = {
                refreshLayout?.makeVisible()

                studio = it
                headerView?.setDetail(it)

                val jsonLink = it.jsonlink
                if (!jsonLink.isNullOrEmpty()) {
                    // Resetting to page 1 makes the article observer replace the list. The first
                    // request uses jsonlink itself, and basePath is kept for later pages; for
                    // example, "a/b/index.json" gives "a/b/".
                    currentPage = 1
                    basePath = jsonLink.substringBeforeLast("/") + "/"
                    viewModel.getArticalList(jsonLink)
                }

                studioLogo = it.logoFile.toString()
                studioName = it.studioName

            })
        }
    }

    inner class StudioStateObserver : Observer<Result<Any?>> {
        override fun onChanged(state: Result<Any?>) {
            // After a follow change succeeds, studio info is fetched again so the header and
            // attentionStatus update; this also reloads page 1 of the articles.
            handleResultOnlyActivity(state, onSuccess = {
                viewModel.studioInfo(UserSession.siteID, studio?.studioID.toString())
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        when (baseEvent.eventType) {
            // After login, studio info is requested again, which refreshes the header and reloads
            // the list from page 1.
            EventCode.LOGIN_EVENT -> {
                studio?.let {
                    viewModel.studioInfo(UserSession.siteID, it.studioID.toString())
                }
            }
        }
    }
}
