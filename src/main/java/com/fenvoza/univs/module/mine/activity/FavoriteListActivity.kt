/*
 * Shows the signed-in user's favorites as a paged list with pull-to-refresh and load-more.
 * Requests go through the view model using a shared page counter. The list observer reads that
 * same counter to decide whether a result replaces the list (page 0) or is appended to it. It also
 * compares the loaded count with the server total to stop further loading. Removing a favorite
 * sends a request whose success resets to page 0 and reloads. The observer relies on the adapter,
 * datas and loadService that initViews sets up.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.MyFavoriteBean
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.mine.adapter.FavoriteEditListAdapter
import com.fenvoza.univs.module.mine.viewmodel.FavoriteVModel
import com.fenvoza.univs.thirdparty.layout.EmptyCallback
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.setVertical

/**
 * @Classname FavoriteListActivity
 * @Description 收藏列表
 */
class FavoriteListActivity : BaseVMActivity<FavoriteVModel>() {


    private lateinit var adapter: FavoriteEditListAdapter
    private lateinit var datas: MutableList<MyFavoriteBean>

    /**
     * page is zero-based and shared between requests and the observer, so a response is handled
     * according to the page value current when it arrives.
     */
    private var page = 0
    private var total = 0
    /**
     * Tracks datas.size after each successful page. For example, with total 45 and pageSize 20,
     * pages 0, 1 and 2 give 20, 40 and 45, and the third reaches the total.
     */
    private var loadedCount = 0 //已加载的数量
    private var pageSize = 20
    lateinit var loadService: LoadService<*>

    /**
     * Sends page and pageSize as strings with the session site ID and an empty last argument. The
     * result arrives through favoriteListLiveData, not as a return value.
     */
    private fun getListData() {
        viewModel.getMyFavoriteList(
            page.toString(), pageSize.toString(),
            UserSession.siteID, ""
        )
    }


    private fun initRecyclerView() {
        datas = ArrayList<MyFavoriteBean>()

        val recyclerView: RecyclerView? = findViewById(R.id.recyclerView)

        if (recyclerView != null) {
            adapter = FavoriteEditListAdapter(this, datas)
            adapter.setListener {
                onDeleteClick {
                    // it is an adapter position used as an index into datas, the same list the
                    // adapter was built with, so positions and indices line up.
                    if (datas.isNotEmpty()) {
                        // Sends "Content" with the item id. The list is reloaded by the unFavorite
                        // observer, not here.
                        viewModel.unFavorite("Content", datas[it].id.toString())
                    }
                }
                onItemClick {
                    if (datas.isNotEmpty()) {
                        ArticleNavigator.openByType(this@FavoriteListActivity, datas[it].type,datas[it].jsonLink,datas[it].name)
                    }
                }
            }

            recyclerView.setVertical()
            recyclerView.adapter = adapter
        }
    }

    private fun initRefresh() {

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // Resetting to page 0 makes the observer replace the list instead of appending.
            page = 0
            getListData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // The page number advances before the request; a failed page steps it back, so the
            // next load-more asks for that page again.
            page += 1
            getListData()
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_message_list
    }


    override fun initData() {
        bindClicks(findViewById<ImageView>(R.id.ivBack), findViewById<ImageView>(R.id.ivSearch)) {
            when (it) {

                R.id.ivBack -> {
                    finish()
                }

                R.id.ivSearch -> {
                    startActivity(Intent(this,FavoriteSearchActivity::class.java))
                }
            }
        }
    }


    override fun initViews() {

        findViewById<TextView>(R.id.txtTitle)!!.text = "我的收藏"
        initRecyclerView()
        initRefresh()
        getListData()
        loadService = LoadSir.getDefault().register(
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        ) {
            // The LoadSir retry callback also restarts from the first page.
            page = 0
            getListData()
        }

    }


    override fun initObserver() {
        //收藏列表
        viewModel.favoriteListLiveData.observe(this, Observer {
            // Only first-page results switch the LoadSir loading, error or content views; later
            // pages leave the shown list in place.
            if (page == 0) {
                showViewState(it, loadService)
            }
            handleResultActivity(it, { data ->
                total = data.total
                if (page == 0) {
                    datas.clear()
                    datas.addAll(data.data)
                    adapter.notifyDataSetChanged()

                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                    // An empty first page shows the empty layout after the list has already been
                    // cleared.
                    if (data.data.isNullOrEmpty()) {
                        loadService.showCallback(EmptyCallback::class.java)
                    }

                } else {
                    datas.addAll(data.data)
                    adapter.notifyDataSetChanged()

                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                loadedCount = datas.size
                // Using >= also covers a total that has fallen below what is already loaded.
                if (loadedCount >= total) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
                }
            }, {
                // On failure the refresh indicator is stopped here; a failed load-more is
                // finished below.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            })
            // Only load-more failures roll the counter back; a page-0 failure keeps page at 0.
            if (page > 0 && (it is Result.Fail || it is Result.Error)) {
                page--
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
        })
        //取消收藏
        viewModel.unFavoriteLiveData.observe(this, Observer {
            handleResultOnlyActivity(it) {
                // Reloading from page 0 rebuilds the list, so the removed item disappears and
                // total and loadedCount are recomputed.
                page = 0
                getListData()
                Toaster.show(ResourceUtil.getString(R.string.favorite_unfavorite_tip))
            }
        })
    }

}
