/*
 * Shows one page of the current site's latest papers and opens a paper when its row is tapped.
 * initViews builds the list and adapter, then fires the request through the view model.
 * initObserver receives each result and replaces the contents of the adapter's backing list with
 * the returned data. paperDatas and paperAdapter are lateinit and set only in setupRecyclerView,
 * so that method must run before a result is handled.
 */
package com.fenvoza.univs.module.mine.activity

import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.PaperBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.module.mine.adapter.NormalPaperListAdapter
import com.fenvoza.univs.module.mine.viewmodel.MinePaperVModel
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.setVertical
import kotlinx.android.synthetic.main.activity_upload_list.*

class NewUploadActivity : BaseVMActivity<MinePaperVModel>() {
    private lateinit var paperDatas: MutableList<PaperBean>
    private lateinit var paperAdapter: NormalPaperListAdapter
    private var pageSize = 20
    // Neither value changes on this screen, so every request asks for page 0 with size 20.
    private var pageNum = 0

    override fun initData() {
        bindClicks(
            ivBack
        ){ id ->
            when (id) {
                R.id.ivBack -> finish()
            }
        }
    }

    override fun initViews() {
        txtTitle.text = "最新发布"
        setupRecyclerView()
        loadPapers()
    }

    // Requests the latest papers of the current user
    private fun loadPapers() {
        viewModel.myPaperList(
            UserSession.siteID,
            "",
            pageNum.toString(),
            pageSize.toString(),
            "30",
            ""
        )
    }

    private fun setupRecyclerView() {
        // The adapter gets this list, and the observer later clears and refills it, so it must
        // stay the same object.
        paperDatas = mutableListOf()
        // paperAdapter is assigned only when recycle is non-null.
        recycle?.let {
            paperAdapter = NormalPaperListAdapter(paperDatas)
            paperAdapter.setOnItemClickListener { _, _, position ->
                if (paperDatas.isNotEmpty()) {
                    ArticleNavigator.openByType(
                        this,
                        paperDatas[position].contentTypeID,
                        paperDatas[position].jsonlink,
                        paperDatas[position].title
                    )
                }
            }
            paperAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
            it.setVertical()
            it.adapter = paperAdapter
        }
    }

    // Refills the list whenever a new paper list result arrives
    override fun initObserver() {
        viewModel.paperListLiveData.observe(this, Observer { state ->
            handleResultOnlyActivity(state) { result ->
                paperDatas.clear()
                paperDatas.addAll(result.data)
                paperAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_list
    }
}
