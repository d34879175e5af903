/*
 * Searches the user's paper list by keyword and shows the results in a list whose rows open the
 * article. The starting keyword comes from the intent, fills the search box and triggers a first
 * load. After that, typing only updates keyword, and a new load happens when the keyboard's search
 * action fires. Each load goes through the view model, and the observer replaces paperDatas and
 * notifies paperAdapter, so both must be built in initRecyclerView before the first load.
 */
package com.fenvoza.univs.module.mine.activity

import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.PaperBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.module.mine.adapter.NormalPaperListAdapter
import com.fenvoza.univs.module.mine.viewmodel.PaperManagerVModel
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.activity_artical_search.*

class ArticalSearchActivity : BaseVMActivity<PaperManagerVModel>() {


    private lateinit var paperAdapter: NormalPaperListAdapter
    private lateinit var paperDatas: MutableList<PaperBean>
    // Never changed here, so every request asks for page 0, and results replace the list rather
    // than adding to it.
    private var pageNum = 0
    private var keyword = ""
    private var pageSize = 20

    /**
     * 加载论文列表，然后触发观察者回调
     */
    private fun reloadPapers() {
        // Sends the current keyword with page 0 and size 20 as strings; the result arrives later
        // through myPaperListLiveData, not as a return value.
        viewModel.myPaperList(UserSession.siteID, "", pageNum.toString(), pageSize.toString(), "30", keyword)
    }

    /**
     * 搜索框的处理
     */
    private fun initSearchView() {
        et_search.imeOptions = EditorInfo.IME_ACTION_SEARCH

        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                //隐藏键盘
                ResourceUtil.hideKeyboard(window.decorView)

                //重新加载数据
                reloadPapers()

            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false

        }

        et_search.setOnXTextChangeListener {
            onTextChanged {
                // Only records the text; no request is sent until the search action.
                keyword = it
            }
        }
    }

    /**
     * 初始化论文列表
     */
    private fun initRecyclerView() {


        // Stays hidden until the observer gets a successful result and makes it visible.
        recyclerView?.makeGone()


        paperDatas = mutableListOf()

        recyclerView?.apply {

            paperAdapter = NormalPaperListAdapter(paperDatas).apply {

                // open the clicked article
                setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->


                    if (paperDatas.isNotEmpty()){
                        // The empty check guards the index lookup; position refers to paperDatas,
                        // the same list the adapter shows.
                        ArticleNavigator.openByType(
                            this@ArticalSearchActivity,
                            paperDatas[position].contentTypeID,
                            paperDatas[position].jsonlink,
                            paperDatas[position].title
                        )
                    }



                })


                openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
            }


            setVertical()
            adapter = paperAdapter

        }
    }


    override fun initData() {

        bindClicks(tv_close_search){
            when(it){
                tv_close_search.id -> finish()
            }
        }
    }

    override fun initViews() {
        keyword = intent.getStringExtra("keyWord")
        et_search.setText(keyword)

        // The adapter must exist before reloadPapers, because the observer writes into paperDatas
        // and notifies paperAdapter.
        initRecyclerView()
        reloadPapers()
        initSearchView()

    }

    override fun initObserver() {
        viewModel.myPaperListLiveData.observe(this, Observer { state ->


            handleResultOnlyActivity(state) {

                recyclerView?.makeVisible()

                // Clearing first means each search shows only its own results; because paperDatas
                // is the adapter's own list, notifyDataSetChanged is enough to redraw it.
                paperDatas.clear()
                paperDatas.addAll(it.data)
                paperAdapter.notifyDataSetChanged()

            }
        })
    }

    override fun getLayoutId() = R.layout.activity_artical_search


}
