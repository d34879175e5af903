/*
 * Shows a paged list of articles read from a directory address passed in the intent. Each request
 * asks the view model for an index file chosen by the current page. The LiveData observer either
 * replaces the list or appends to it, depending on that page. The page field is shared by the
 * refresh and load-more listeners, the LoadSir retry, getDataList and the observer, so changes to
 * it must stay in step with the request each one makes.
 */
package com.fenvoza.univs.module.artical.activity

import androidx.lifecycle.Observer
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.data.observe.handleStringResultActivity
import com.fenvoza.univs.module.artical.viewmodel.ArticalListVModel
import com.fenvoza.univs.module.home.adapter.HomeVoiceListAdapter
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.activity_voice_list.*

/**
 *  Desc: 新闻资讯列表 加载目录或者目录下文章
 */
class ArticalListActivity : BaseVMActivity<ArticalListVModel>() {
    //数据集合
    private lateinit var newsDatas: MutableList<ArticalBean>

    //适配器
    private lateinit var newsAdapter: HomeVoiceListAdapter

    //当前页
    private var page = 1

    // Registered in initViews; its retry callback reloads page 1, and the observer passes it to
    // showViewState only for first-page results.
    lateinit var loadService: LoadService<*>

    //传递当前目录
    private var address = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_list
    }

    override fun initViews() {
        // The "address" extra must be present, because the !! throws when it is missing.
        address = intent.getStringExtra("address")!!
        // The list and adapter are created before the first request, since the observer writes
        // into both.
        initRecycler()
        initRefresh()
        getDataList()

        // Retrying from the LoadSir state view starts again from page 1.
        loadService = LoadSir.getDefault().register(refreshLayout) {
            page = 1
            getDataList()
        }
    }

    override fun initData() {
        //点击事件
        bindClicks(ivBack) {
            // Only ivBack is bound here, so the only branch closes the activity.
            when (it) {
                R.id.ivBack -> {
                    finish()
                }
            }
        }
    }

    override fun initObserver() {
        // Whether to replace or append is decided by the value page holds when the result arrives.
        viewModel.articalListLiveData.observe(this, Observer { state ->
            if (page == 1) showViewState(state, loadService)
            handleStringResultActivity(
                state,
                {
                    //展示刷新
                    refreshLayout?.makeVisible()
                    // The catalog name is used as the title when present; otherwise the item's own
                    // name is used.
                    if (it.catalogName.isNullOrEmpty()) {
                        txtTitle.text = it.name
                    } else {
                        txtTitle.text = it.catalogName
                    }

                    // Page 1 replaces the whole list and ends the refresh; later pages are
                    // appended and end the load-more.
                    if (page == 1) {
                        //设置数据
                        newsDatas.clear()
                        newsDatas.addAll(it.data)
                        newsAdapter.notifyDataSetChanged()
                        refreshLayout?.finishRefresh()
                    } else {
                        //设置数据
                        newsDatas.addAll(it.data)
                        newsAdapter.notifyDataSetChanged()
                        refreshLayout?.finishLoadMore()
                    }
                    // When isMore is false, the footer switches to its no-more-data state until a
                    // refresh resets it.
                    if (!it.isMore) {
                        //没有更多数据，直接完成加载
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                },
                {
                    //接口请求失败
                    refreshLayout?.finishRefresh()
                    // A failed first page hides the list layout completely.
                    if (page == 1) refreshLayout?.makeGone()
                    // A failed later page ends the footer and steps back, so the next load-more asks for it again
                    refreshLayout?.finishLoadMore()
                    if (page > 1) page--
                })
        })
    }

    //请求数据
    private fun getDataList() {
        //如果传入的为 空，直接返回
        if (address.isEmpty())
            return

        // For example, page 1 requests address + "index.json", and page 3 requests address +
        // "index_3.json".
        if (page == 1) {
            viewModel.getArticalList(address + "index.json")
        } else {
            viewModel.getArticalList(address + "index_$page.json")
        }
    }


    //初始化列表
    private fun initRecycler() {
        newsDatas = ArrayList()
        recycle?.apply {
            newsAdapter = HomeVoiceListAdapter(this@ArticalListActivity, newsDatas).apply {
                setOnItemClickListener {
                    itemClick { position ->
                        if (newsDatas.isNotEmpty()) {
                            ArticleNavigator.openArticle(this@ArticalListActivity, newsDatas[position])
                        }
                    }
                }
            }
            setVertical()
            adapter = newsAdapter
        }
    }

    //初始化刷新
    private fun initRefresh(){
//        刷新和加载回调监听
        refreshLayout?.makeGone()
        refreshLayout?.apply {
            // A pull-to-refresh returns to page 1 and clears the no-more-data state, so load-more
            // works again.
            setOnRefreshListener {
                page = 1
                getDataList()
                refreshLayout?.resetNoMoreData()
            }
            setOnLoadMoreListener {
                // Page is advanced before the request; it is rolled back if that request
                // fails.
                page++
                getDataList()
            }
        }
    }
}
