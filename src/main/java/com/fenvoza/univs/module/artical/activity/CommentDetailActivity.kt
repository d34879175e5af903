/*
 * Shows one comment's detail screen. The comment passed in the intent fills a list header, and its
 * replies load page by page through CommentVModel into ArticalReplyAdapter. setupReplyList must
 * run before the first request, because the reply observer writes into the replys list and the
 * adapter that it creates. On replyListLiveData, page 0 replaces the list and puts an admin reply
 * first when the comment has one, while later pages append, and loading ends once the loaded count
 * reaches the total. Liking a reply stores its position so the success observer can update that
 * row, and posting a reply only shows a toast.
 */
package com.fenvoza.univs.module.artical.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.module.artical.adapter.ArticalReplyAdapter
import com.fenvoza.univs.module.artical.viewmodel.CommentVModel
import com.fenvoza.univs.thirdparty.FoldTextView
import com.fenvoza.univs.thirdparty.pop.CommentBottomPopup
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.drawLeft
import com.fenvoza.univs.utils.ext.loadCircleWithPlaceholder
import com.fenvoza.univs.utils.ext.setTextColorRes
import com.fenvoza.univs.utils.ext.setVertical
import kotlinx.android.synthetic.main.activity_comment_detail.*

class CommentDetailActivity : BaseVMActivity<CommentVModel>() {
    // Read from the "bean" extra. When it is null, every request built from it sends the string
    // "null", since Kotlin's toString on null yields that.
    private var bean: CommentBean? = null
    private lateinit var replyAdapter: ArticalReplyAdapter
    private lateinit var replys: MutableList<CommentBean>
    // Zero-based page index. Load-more increments it, and the LoadSir retry resets it to 0 so the
    // next response replaces the list instead of appending.
    private var page = 0
    // Server total plus one when an admin reply exists, so it can be compared directly with the
    // number of rows in replys.
    private var total = 0
    private var loadedCount = 0
    private var headerView: View? = null
    lateinit var loadService: LoadService<*>
    private var pageSize = 10
    // Index into the adapter data, which excludes the header, or -1 when no like is pending. The
    // observer adds 1 for the header row when it refreshes the item.
    private var selectedPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_detail
    }

    override fun initViews() {
        bean = intent.getSerializableExtra("bean") as CommentBean?
        setupReplyList()
        getListData()
        // The retry callback resets page to 0 before requesting again, so a retried load behaves
        // like a fresh first page.
        loadService = LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.rvReply)) {
            page = 0
            getListData()
        }
    }

    private fun getListData() {
        viewModel.getReplyList(bean?.relaID.toString(), bean?.id.toString(), page.toString(), pageSize.toString())
    }

    override fun initData() {
        bindClicks(txtVote, ivBack, llBottomReply) {
            when (it) {
                R.id.ivBack -> finish()
                R.id.txtVote -> {
                    toNextPageNeedLogin {
                        startActivity(Intent(this, VoteActivity::class.java)
                            .putExtra("source", bean?.type)
                            .putExtra(
                                "contentId",bean?.id.toString()
                            )
                        )
                    }
                }
                R.id.llBottomReply -> {
                    toNextPageNeedLogin {
                        // The hint prefixes the comment author's name. Confirming with non-empty
                        // text submits a reply that uses this comment's id and relaID, and empty
                        // text sends nothing.
                        var inputByTextPopup = CommentBottomPopup(this)
                        inputByTextPopup.setHintText("回复${bean?.addUser}")
                        inputByTextPopup.setOnConfirmListener {
                            onConfirm {
                                if (it.isNotEmpty()) {
                                    viewModel.submitComment(bean?.id.toString(), UserSession.siteID, bean?.relaID.toString(), it)
                                }
                            }
                        }

                        // The builder enables opening the soft keyboard automatically and attaches
                        // the popup, and show() is then called on the popup itself.
                        var dialogBuilder = XPopup.Builder(this)
                        dialogBuilder.autoOpenSoftInput(true)
                        dialogBuilder.asCustom(inputByTextPopup)
                        inputByTextPopup.show()
                    }
                }
            }
        }
    }

    private fun setupReplyList() {
        replys = mutableListOf()
        replyAdapter = ArticalReplyAdapter(replys).apply {
            configureListener {
                onVoteClick {
                    toNextPageNeedLogin {
                        startActivity(Intent(this@CommentDetailActivity, VoteActivity::class.java)
                            .putExtra("source", replyAdapter.data[it].type)
                            .putExtra(
                                "contentId",
                                replyAdapter.data[it].id.toString()
                            ))
                    }
                }

                onZanClick {
                    toNextPageNeedLogin {
                        // The position is stored before the request so the success observer knows
                        // which row to mark. Replies that are already liked send no request.
                        selectedPosition = it
                        if (!replyAdapter.data[it].hasZan) {
                            viewModel.supportComment(replyAdapter.data[it].id.toString())
                        }
                    }
                }

            }
            setExpanded(true)
        }

        findViewById<RecyclerView>(R.id.rvReply)?.apply {
            setVertical()
            adapter = replyAdapter
        }

        headerView = LayoutInflater.from(this).inflate(R.layout.headview_comment_detail, null)
        if (bean != null && headerView != null) {
            var txtContent = headerView!!.findViewById<FoldTextView>(R.id.txtContent)
            txtContent.text = bean!!.content

            // Only the part before the first space is kept, so a value shaped like "D T" is shown
            // as "D".
            var time = bean!!.verifyTime
            if (time.isNotEmpty() && time.contains(" ")) {
                time = time.split(" ")[0]
            }
            headerView!!.findViewById<TextView>(R.id.txtTime).text = time

            // A null or empty avatar loads the placeholder resource instead of a URL.
            headerView!!.findViewById<ImageView>(R.id.ivLogo).loadCircleWithPlaceholder(
                if (bean!!.avatar.isNullOrEmpty()) R.mipmap.ico_comment_placeholder else bean!!.avatar,
                R.mipmap.ico_comment_placeholder
            )

            headerView!!.findViewById<TextView>(R.id.txtNick).text = bean!!.addUser

            headerView!!.findViewById<TextView>(R.id.txtZanCount).text = bean!!.supporterCount.toString()
            // The like state picks both the count's text colour and its left icon, selected or
            // unselected.
            if (bean!!.hasZan) {
                headerView!!.findViewById<TextView>(R.id.txtZanCount).setTextColorRes(R.color.color_select)
                headerView!!.findViewById<TextView>(R.id.txtZanCount).drawLeft(R.mipmap.ico_detail_zan_small_selected)
            } else {
                headerView!!.findViewById<TextView>(R.id.txtZanCount).setTextColorRes(R.color.color_def)
                headerView!!.findViewById<TextView>(R.id.txtZanCount).drawLeft(R.mipmap.ico_detail_zan_small_unselect)
            }


        }

        // The header is added even when bean is null, in which case it is inflated but left
        // unfilled.
        replyAdapter.addHeaderView(headerView)
        // Load-more advances page before requesting, so each scroll to the end asks for the next
        // page.
        replyAdapter.setOnLoadMoreListener({ page++; getListData() }, findViewById(R.id.rvReply))
    }

    override fun initObserver() {
        viewModel.apply {
            supportResultLiveData.observe(this@CommentDetailActivity) { resultState ->
                this@CommentDetailActivity.handleResultOnlyActivity(resultState, onSuccess = {
                    Toaster.show(ResourceUtil.getString(R.string.support_success))
                    if (selectedPosition!=-1){
                        // Marks the liked reply in place and raises its count by one. The +1 in
                        // notifyItemChanged skips the header row, for example data index 2
                        // refreshes adapter row 3.
                        replyAdapter.data[selectedPosition].hasZan=true
                        replyAdapter.data[selectedPosition].supporterCount=replyAdapter.data[selectedPosition].supporterCount+1
                        replyAdapter.notifyItemChanged(selectedPosition+1)
                    }
                    selectedPosition=-1
                })
            }
            submitResultLiveData.observe(this@CommentDetailActivity) { resultState ->
                this@CommentDetailActivity.handleResultOnlyActivity(resultState, onSuccess = {
                    Toaster.show(ResourceUtil.getString(R.string.reply_success))
                })
            }

            replyListLiveData.observe(this@CommentDetailActivity) { resultState ->
                showViewState(resultState, loadService)
                this@CommentDetailActivity.handleResultOnlyActivity(resultState, onSuccess = {
                    var total = it.total
                    if (!bean?.adminReply.isNullOrEmpty()) {
                        // Counts the admin reply that withAdminReply inserts on page 0. For
                        // example, a server total of 9 with an admin reply gives 10, which matches
                        // 9 fetched rows plus the inserted one.
                        total++
                    }
                    this@CommentDetailActivity.total = total
                    headerView?.findViewById<TextView>(R.id.txtReplyCount)?.text = total.toString()

                    if (page == 0) {
                        // The first page replaces everything, and only this path prepends the
                        // admin reply, so it appears once at the top.
                        replys.clear()
                        var data = withAdminReply(it.data.toMutableList())
                        replys.addAll(data)
                        replyAdapter.notifyDataSetChanged()
                        replyAdapter.loadMoreComplete()
                    } else {
                        var data = it.data.toMutableList()
                        replys.addAll(data)
                        replyAdapter.notifyDataSetChanged()
                        replyAdapter.loadMoreComplete()
                    }
                    loadedCount = replys.size
                    if (loadedCount >= this@CommentDetailActivity.total) {
                        // When loadedCount reaches total, no more pages are requested. For
                        // example, 10 rows against a total of 10 ends paging.
                        replyAdapter.loadMoreEnd()
                    }
                })
            }
        }
    }

    // When the comment has an admin reply, builds a new CommentBean with the admin label and that
    // reply text and inserts it at index 0. It changes the given list and returns that same list.
    fun withAdminReply(lists: MutableList<CommentBean>): MutableList<CommentBean> {
        if (!bean?.adminReply.isNullOrEmpty()) {
            var data = CommentBean()
            data.addUser = "管理员"
            data.content = bean!!.adminReply
            lists.add(0, data)
        }
        return lists;
    }
}
