/*
 * Shows a profile header and a list of papers for the current UserSession.siteID, and lets the
 * user edit their summary, search, or open the upload screen. initListener registers for EventBus
 * events, builds the list, then asks MinePaperVModel for the profile and the first page of papers.
 * initView observes the view model's three LiveData streams and writes each result into the views.
 * The profile result also caches the summary used as the popup hint, while a confirmed edit is
 * kept in comment and shown once summaryLiveData reports back. Paper commit events handled on the
 * main thread can close the host activity.
 */
package com.fenvoza.univs.module.mine.fragment

import android.content.Intent
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.PaperBean
import com.fenvoza.univs.bean.PaperCommitEvent
import com.fenvoza.univs.bean.PaperPersonInfoBean
import com.fenvoza.univs.data.observe.handleEmptyFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.module.mine.activity.ArticalSearchActivity
import com.fenvoza.univs.module.mine.activity.NewUploadActivity
import com.fenvoza.univs.module.mine.adapter.NormalPaperListAdapter
import com.fenvoza.univs.module.mine.viewmodel.MinePaperVModel
import com.fenvoza.univs.thirdparty.pop.CommentBottomPopup
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.loadWithPlaceholder
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.UserSession
import kotlinx.android.synthetic.main.fragment_mine_paper.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MinePaperFragment : BaseVMFragment<MinePaperVModel>() {
    /**
     * Backing list handed to paperAdapter; it is only assigned in initRecycler and afterwards
     * filled in place, so the adapter keeps reading this same list.
     */
    private lateinit var paperDatas: MutableList<PaperBean>
    private lateinit var paperAdapter: NormalPaperListAdapter
    /**
     * Paging values sent by loadPapers; neither is changed anywhere here, so only the first page
     * (pageNo 0, 20 items) is requested.
     */
    private var pageSize = 20
    private var pageNo = 0

    /**
     * summary holds the profile summary from the last bindPersonInfo and feeds the popup hint;
     * comment holds the last confirmed edit and is what the summary observer displays.
     */
    private var summary = ""
    private var comment = ""


    /**
     * Requests one page of papers filtered by the trimmed search box text; with the defaults the
     * page and size go out as the strings "0" and "20".
     */
    private fun loadPapers() {
        viewModel.myPaperList(
            UserSession.siteID,
            "",
            "$pageNo",
            "$pageSize",
            "30",
            etInput.trimmedContent()
        )
    }

    private fun initRecycler() {
        paperDatas = mutableListOf()
        recycle?.run {
            paperAdapter = NormalPaperListAdapter(paperDatas).apply {
                setOnItemClickListener { _, _, position ->
                    if (paperDatas.isNotEmpty()) {
                        ArticleNavigator.openByType(
                            activity!!,
                            paperDatas[position].contentTypeID,
                            paperDatas[position].jsonlink, paperDatas[position].title
                        )
                    }
                }


                openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
            }
            setVertical()
            adapter = paperAdapter
        }
    }

    /**
     * Opens a bottom input popup for the summary, hinted with the cached summary or a prompt when
     * none has loaded. Confirmed empty text is ignored; otherwise it is sent to updatePaperMyInfo
     * and kept in comment for the summary observer.
     */
    private fun showCommentPopup() {
        val popup = CommentBottomPopup(activity!!).apply {
            setHintText(if (summary.isNotEmpty()) summary else "请输入简介")
            setOnConfirmListener {
                onConfirm {
                    if (it.isNotEmpty()) {
                        viewModel.updatePaperMyInfo(UserSession.siteID, it)
                        comment = it
                    }
                }

            }
        }
        XPopup.Builder(activity!!).apply {
            autoOpenSoftInput(true)
            asCustom(popup)
        }
        popup.show()
    }

    override fun initView() {
        viewModel.run {
            paperInfoLiveData.observe(this@MinePaperFragment, Observer { data ->
                this@MinePaperFragment.handleSuccessResultFragment(data) {
                    bindPersonInfo(it)
                }
            })
            summaryLiveData.observe(this@MinePaperFragment, Observer {
                this@MinePaperFragment.handleEmptyFragment(it) {
                    // The label is rebuilt from comment, the text saved when the popup was
                    // confirmed, rather than from the value this observer receives.
                    txtSummary.text = "简介：${comment}"
                }
            })
            paperListLiveData.observe(this@MinePaperFragment, Observer { data ->
                this@MinePaperFragment.handleSuccessResultFragment(data) {
                    // Clearing and refilling in place keeps the list the adapter holds; assigning
                    // a new list would leave the adapter showing the old one. Both fields are
                    // lateinit, so initRecycler must have run before any result arrives.
                    paperDatas.clear()
                    paperDatas.addAll(it.data)
                    paperAdapter.notifyDataSetChanged()
                }
            })

        }
    }


    override fun getLayoutId(): Int = R.layout.fragment_mine_paper

    override fun initListener() {
        // The isRegistered check stops EventBus from throwing on a second register if initListener
        // runs again; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The recycler is built before the two requests so the list fields exist when their
        // results come back.
        initRecycler()
        viewModel.getPaperMyInfo(UserSession.siteID)
        loadPapers()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {

        // The click callback receives the id of the clicked view
        bindClicks(rlSearch, ivEdit, ivMore) {
            when (it) {
                R.id.ivMore -> {
                    startActivity(Intent(activity!!, NewUploadActivity::class.java))
                }

                R.id.rlSearch -> {
                    // The trimmed text is read before the keyboard is hidden and passed to the
                    // search screen under the "keyWord" extra.
                    val keyWord = etInput.trimmedContent()
                    ResourceUtil.hideKeyboard(activity!!.window.decorView)
                    startActivity(
                        Intent(activity!!, ArticalSearchActivity::class.java)
                            .putExtra("keyWord", keyWord)
                    )
                }

                R.id.ivEdit -> {
                    showCommentPopup()
                }

                else -> {

                }

            }
        }

    }

    // Closes the host activity for paper events whose type is outside 0..2
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        if (baseEvent.eventType == EventCode.PAPER_COMMIT_EVENT) {
            // The cast assumes every event with this code is a PaperCommitEvent; another BaseEvent
            // subclass sent with the same code would throw here. For example, type 1 leaves the
            // screen open, while 3 or -1 finishes the activity.
            val event = baseEvent as PaperCommitEvent
            if (event.type < 0 || event.type > 2) {
                activity!!.finish()
            }

        }
    }

    /**
     * Fills the header from a profile. A memberType of exactly "common" hides ivFlag and shows one
     * label; any other value, null included, shows the flag and the other label. The logo URL is
     * used only when logoFile is non-null and its text is non-empty; otherwise the app icon is
     * loaded, and that icon is also the placeholder.
     */
    private fun bindPersonInfo(personInfo: PaperPersonInfoBean) {
        txtPaperCount.text = "${personInfo.publishCount}"
        txtZanCount.text = "${personInfo.upCount}"
        txtSummary.text = "简介：${personInfo.summary}"
        // Cached so the edit popup can show the current summary as its hint.
        summary = personInfo.summary
        txtSchool.text = personInfo.schoolName
        if (personInfo.memberType == "common") {
            ivFlag.makeGone()
            txtName.text = "普通用户"
        } else {
            ivFlag.makeVisible()
            txtName.text = "校网通用户"
        }
        ivLogo.loadWithPlaceholder(
            if (personInfo.logoFile != null && personInfo.logoFile.toString()
                    .isNotEmpty()
            )
                personInfo.logoFile.toString() else R.drawable.icon_app, R.drawable.icon_app
        )


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
