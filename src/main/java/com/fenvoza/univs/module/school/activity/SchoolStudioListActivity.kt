/*
 * Shows a paged list of recommended studios with pull-to-refresh and load-more, lets the user
 * follow a studio, and opens a studio's article list on tap. initViews wires the list, the refresh
 * handlers and the LoadSir retry, then sends the studio-info request and the first page request.
 * The view model's three state streams feed the inner observers. pageNum is shared state: 0 means
 * a result replaces the list and drives the whole-page state, above 0 means it is appended. A
 * successful follow and a login event both reset to page 0 and reload.
 */
package com.fenvoza.univs.module.school.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.bean.StudioListBean
import com.fenvoza.univs.data.observe.handleEmptyActivity
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.mine.adapter.AttentionRecommendListAdapter
import com.fenvoza.univs.module.mine.viewmodel.AttentionVModel
import com.fenvoza.univs.module.search.activity.HomeStudioSearchActivity
import com.fenvoza.univs.thirdparty.pop.StudioApplyCenterPopup
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
@useFor     校园号列表
 */
class SchoolStudioListActivity : BaseVMActivity<AttentionVModel>() {

    /**
     * Zero-based page index sent with each list request; it also tells ListStateObserver whether
     * to replace or append.
     */
    private var pageNum = 0
    /**
     * Total count from the last successful page, compared with dataCount to stop load-more.
     */
    private var total = 0
    private var dataCount = 0
    lateinit var loadService: LoadService<*>
    private var pageSize = 20
    /**
     * Filled from the "des" extra; it is the text handed to the apply popup.
     */
    private var description = ""
    /**
     * The same list instance is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private lateinit var datas: MutableList<StudioBean>
    private lateinit var adapter: AttentionRecommendListAdapter

    /**
     * Asks for one page sorted as "recommend"; the answer arrives through studioListState, not as
     * a return value.
     */
    private fun loadStudios() {
        viewModel.getStudioList(pageNum.toString(), pageSize.toString(), "recommend", "")
    }

    private fun setupRecyclerView() {
        datas = mutableListOf<StudioBean>()
        adapter = AttentionRecommendListAdapter(this@SchoolStudioListActivity, datas)
        // Each callback gets the adapter position as it, used as an index into datas.
        adapter.setListener {
            onAttentionClick {
                toNextPageNeedLogin {
                    // Sends the "Y" flag with the tapped studio's ID, and only once the login
                    // check passes.
                    if (datas.isNotEmpty()) viewModel.updateAttention("Y", datas[it].studioID.toString())
                }
            }
            // Passes the whole StudioBean as the "bean" extra to the article list.
            onRootClick { startActivity( Intent(this@SchoolStudioListActivity, SchoolArticalListActivity::class.java).putExtra("bean",datas[it])) }
        }

        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            setVertical()
            adapter = this@SchoolStudioListActivity.adapter
        }
    }

    private fun setupRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // Pull-to-refresh goes back to the first page, so the observer replaces the list.
            pageNum = 0
            loadStudios()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // The page is advanced before the request; a failed result steps it back in the
            // observer.
            pageNum += 1
            loadStudios()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_school_number_list

    override fun initViews() {
        // The !! throws NullPointerException if the screen is opened without a "des" extra.
        description = intent.getStringExtra("des")!!
        findViewById<TextView>(R.id.txtTitle).text = "校园号"


        setupRecyclerView()
        setupRefresh()
        // The studio-info result decides whether the apply button is shown.
        viewModel.studioInfo(UserSession.siteID, UserSession.userName)
        loadStudios()
        // LoadSir wraps the refresh layout; its retry repeats both initial requests from page 0.
        loadService = LoadSir.getDefault().register(findViewById<SmartRefreshLayout>(R.id.refreshLayout)) { //错误回调重试
            viewModel.studioInfo(UserSession.siteID, UserSession.userName)
            pageNum = 0
            loadStudios()
        }

        // The check avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

    }


    override fun initData() {
        bindClicks(
            findViewById<ImageView>(R.id.ivBack),
            findViewById<ImageView>(R.id.ivSearch),
            findViewById<TextView>(R.id.txtApply)
        ) {
            when (it) {
                R.id.ivBack -> finish()
                R.id.ivSearch -> startActivity(
                    Intent(this, HomeStudioSearchActivity::class.java).putExtra("keyWord", "")
                )
                // The apply popup opens only when a non-empty "des" description was passed in.
                R.id.txtApply -> if (description.isNotEmpty()) {
                    val popup = StudioApplyCenterPopup(this, description)
                    XPopup.Builder(this).asCustom(popup)
                    popup.show()
                }
            }
        }
    }

    override fun initObserver() {
        viewModel.run {
            studioListState.observe(this@SchoolStudioListActivity, ListStateObserver())
            attentionState.observe(this@SchoolStudioListActivity, AttentionStateObserver())
            studioInfoState.observe(this@SchoolStudioListActivity, ApplyStateObserver())
        }
    }

    inner class ListStateObserver : Observer<Result<StudioListBean>> {

        override fun onChanged(t: Result<StudioListBean>) {
            // Only first-page results drive the page-level loading, empty or error view; later
            // pages report only through the footer.
            if (pageNum == 0) showViewState(t, loadService)
            handleResultOnlyActivity(
                t,
                onSuccess = { success ->
                    total = success.total
                    if (pageNum == 0) {
                        datas.clear()
                        datas.addAll(success.data)
                        adapter.notifyDataSetChanged()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        datas.addAll(success.data)
                        adapter.notifyDataSetChanged()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    dataCount = datas.size
                    if (dataCount >= total) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                })
            // A failed load-more ends its footer and steps the page back, so it is asked for again.
            if (pageNum > 0 && (t is Result.Fail || t is Result.Error)) {
                pageNum -= 1
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
        }
    }

    inner class AttentionStateObserver : Observer<Result<*>> {
        override fun onChanged(t: Result<*>) {
            // After a follow succeeds, the list is reloaded from page 0, which drops the later
            // pages already loaded.
            handleResultOnlyActivity(t, onSuccess = {
                pageNum = 0
                loadStudios()
                Toaster.show(ResourceUtil.getString(R.string.toast_follow_success))
            })
        }
    }

    inner class ApplyStateObserver : Observer<Result<StudioBean>> {
        override fun onChanged(t: Result<StudioBean>) {
            // The first callback hides the apply button and the second shows it, depending on the
            // outcome handleResultActivity reports for the studio-info request.
            handleResultActivity(t,
                {
                    findViewById<TextView>(R.id.txtApply).makeGone()
                },
                {
                    findViewById<TextView>(R.id.txtApply).makeVisible()
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        // Only LOGIN_EVENT is handled; it reloads from page 0. Other event types are ignored.
        when (baseEvent.eventType) {
            EventCode.LOGIN_EVENT -> {
                pageNum = 0
                loadStudios()
            }
        }
    }
}
