/*
 * Shows the signed-in user's profile page, with header stats, a summary and a list of that user's
 * papers, all requested through MinePaperVModel for UserSession.siteID. initViews builds the list,
 * starts the profile and paper requests, and registers a LoadSir retry on scroll that repeats
 * both. initObserver turns each LiveData result into view updates. Editing the summary goes
 * through a bottom popup: the text is kept in lastComment and shown once summaryLiveData reports
 * back. The list observer writes into paperDatas and paperAdapter, so initRecyclerView has to run
 * before the first list result arrives.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.PaperBean
import com.fenvoza.univs.bean.PaperPersonInfoBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleEmptyActivity
import com.fenvoza.univs.module.mine.adapter.NormalPaperListAdapter
import com.fenvoza.univs.module.mine.viewmodel.MinePaperVModel
import com.fenvoza.univs.thirdparty.pop.CommentBottomPopup
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent
import com.fenvoza.univs.utils.ext.loadCircle
import com.fenvoza.univs.utils.ext.setVertical
import kotlinx.android.synthetic.main.activity_person_page_info.*

/**
 * @desc: 个人主页
 */
class PersonPageActivity : BaseVMActivity<MinePaperVModel>() {
    lateinit var loadService: LoadService<*>
    private lateinit var paperAdapter: NormalPaperListAdapter
    private lateinit var paperDatas: MutableList<PaperBean>
    // pageNum stays 0 in this class, so every request asks for the same first page of up to 20
    // papers.
    private var pageNum: Int = 0
    private var pageSize: Int = 20
    // Holds the last non-empty summary the user submitted, because the summary observer shows this
    // stored text rather than anything from the response; it is set as soon as the request is
    // sent.
    private var lastComment: String = ""
    // Latest summary from the profile response, used as the popup hint so the user sees the
    // current text.
    private var summary: String = ""
    override fun getLayoutId(): Int = R.layout.activity_person_page_info

    // The trimmed search-box text is sent as the last argument, so a retry or reload also uses
    // whatever is typed there.
    private fun requestPapers() {
        val siteId = UserSession.siteID
        viewModel.myPaperList(
            siteId,
            "",
            pageNum.toString(),
            pageSize.toString(),
            "30",
            etInput.trimmedContent()
        )
    }


    private fun initRecyclerView() {
        paperDatas = ArrayList()
        recycle?.let {
            // The adapter wraps the same list instance, so the observer's clear and addAll
            // followed by notifyDataSetChanged is enough to redraw the rows.
            paperAdapter = NormalPaperListAdapter(paperDatas!!)
            paperAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                    // position indexes paperDatas directly, so the tap opens the matching paper by
                    // its content type, link and title.
                    if (paperDatas.isNotEmpty()) {
                        ArticleNavigator.openByType(
                            this@PersonPageActivity,
                            paperDatas[position].contentTypeID,
                            paperDatas[position].jsonlink,
                            paperDatas[position].title
                        )
                    }

                }
            })
            paperAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
            it.setVertical()
            it.adapter = paperAdapter
        }
    }
    override fun initViews() {
        txtTitle.text = "个人主页"
        initRecyclerView()
        viewModel.getPaperMyInfo(UserSession.siteID)
        requestPapers()
        // The retry callback repeats both initial requests, so one tap on the error or empty state
        // reloads the header and the list together.
        loadService = LoadSir.getDefault().register(scroll) {
            viewModel.getPaperMyInfo(UserSession.siteID)
            requestPapers()
        }
    }
    private fun showCommentPopup() {
        val commentPopup = CommentBottomPopup(this)
        commentPopup.setHintText(if (summary.isNotEmpty()) summary else "请输入简介")
        commentPopup
            .setOnConfirmListener {
                onConfirm {
                    // Blank input sends nothing and leaves lastComment unchanged.
                    if (it.length > 0) {
                        viewModel.updatePaperMyInfo(UserSession.siteID, it)
                        lastComment = it
                    }
                }
            }
        // The builder turns on auto-opening of the soft keyboard and attaches the popup before
        // show is called.
        val builder = XPopup.Builder(this)
        builder.autoOpenSoftInput(true)
        builder.asCustom(commentPopup)
        commentPopup.show()
    }
    override fun initObserver() {
        viewModel.paperInfoLiveData.observe(this, Observer {
            showViewState(it, loadService)
            handleResultOnlyActivity(it) { data ->
                bindPersonInfo(data)
            }
        })
        viewModel.summaryLiveData.observe(this, Observer {
            handleEmptyActivity(it) {
                txtSummary.text = "简介：$lastComment"
            }
        })
        viewModel.paperListLiveData.observe(this, Observer {
            showViewState(it, loadService)
            handleResultOnlyActivity(it) { data ->
                paperDatas.clear()
                paperDatas.addAll(data.data)
                paperAdapter.notifyDataSetChanged()
            }
        })


    }
    override fun initData() {
        bindClicks(
            *arrayOf(
                rlSearch,
                ivEdit,
                ivMore,
                ivBack
            )
        ) {
            // the click callback receives the id of the clicked view
            when (it) {
                R.id.ivBack -> finish()
                R.id.ivEdit -> showCommentPopup()
                R.id.ivMore -> startActivity(Intent(this, NewUploadActivity::class.java))
                // Hides the keyboard first, then hands the trimmed text to ArticalSearchActivity
                // under the extra key "keyWord".
                R.id.rlSearch -> {
                    val key = etInput.trimmedContent()
                    ResourceUtil.hideKeyboard(window.decorView)
                    startActivity(
                        Intent(
                            this,
                            ArticalSearchActivity::class.java
                        )
                            .putExtra("keyWord", key)
                    )
                }
            }

        }

    }

    private fun bindPersonInfo(data: PaperPersonInfoBean) {
        txtPaperCount.text = data.publishCount.toString()
        txtZanCount.text = data.upCount.toString()
        txtSummary.text = "简介：${data.summary}"
        summary = data.summary
        txtSchool.text = data.schoolName
        // Only the exact value "common" counts as an ordinary member; any other value, including
        // null, shows the flag and the 校网通用户 label.
        val isCommon: Boolean = data.memberType == "common"
        if (isCommon) {
            ivFlag.visibility = View.GONE
            txtName.text = "普通用户"
        } else {
            ivFlag.visibility = View.VISIBLE
            txtName.text = "校网通用户"
        }
        // A null logoFile or one whose string form is empty falls back to ic_default_login_logo;
        // otherwise its string form is loaded as a circle, so "" gives the default drawable.
        ivLogo.loadCircle(data.logoFile?.let {
            if (it.toString().isEmpty()) R.drawable.ic_default_login_logo
            else data.logoFile.toString()
        } ?: R.drawable.ic_default_login_logo)
    }
}
