/*
 * Shows an article's comments in a paged list under a header built from the article info passed in
 * the intent. A logged-in user can post a comment, reply to a top-level comment, like comments and
 * replies, and open the vote screen. initData reads the intent extras, builds the list, then asks
 * CommentVModel for the like count, like state and first page. Results come back through the
 * LiveData observers registered in initObserver. Paging state (pageNo, total, loadedCount) is
 * shared between the load-more listener and the list observer, and liking state (parentPosition,
 * childPosition) between the click handlers and the like-result observer.
 */
package com.fenvoza.univs.module.artical.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleSuccessOrEmptyActivity
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.listener.ViewClickListener
import com.fenvoza.univs.module.artical.adapter.ArticalCommentAdapter
import com.fenvoza.univs.module.artical.viewmodel.CommentVModel
import com.fenvoza.univs.thirdparty.pop.CommentBottomPopup
import com.fenvoza.univs.util.DialogUtils
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setVisibleIf
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.activity_article_comment_list.*

class CommentListActivity : BaseVMActivity<CommentVModel>() {
    private lateinit var commentAdapter: ArticalCommentAdapter
    // The adapter is built on this very list, so clearing or adding to it changes what the adapter
    // shows once it is notified.
    private lateinit var comments: MutableList<CommentBean>
    // Zero marks the first page: a result for page 0 replaces the list, and any higher page is
    // appended.
    private var pageNo = 0
    private var total = 0//评论总数
    private var loadedCount = 0//已加载数量
    private var titleView: TextView? = null
    private var headerInfo: ArticalHeaderInfoBean? = null
    private var bottomInfo: ArticalBottomInfoBean? = null
    // Registered over rvComment in initData, and its retry callback requests the current page
    // again.
    lateinit var loadService: LoadService<*>
    private var contentId: String = ""
    private var pageSize = 20

    //点赞的评论位置和子评论位置
    private var parentPosition = -1
    // Minus one means no position is recorded; childPosition stays -1 when the like targets a
    // top-level comment.
    private var childPosition = -1

    private fun requestArticleInfo() {
        // Both requests are sent without waiting; the count arrives through zanCountLiveData and
        // is written to txtBottomZanCount.
        viewModel.getZanCount(contentId)
        viewModel.getLikeState(contentId)
    }

    private fun requestComments() {
        // Page number and size are sent as strings, so the first call asks for page "0" with size
        // "20".
        viewModel.getCommentList(contentId, "$pageNo", "$pageSize")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_article_comment_list
    }

    // Must run after headerInfo and bottomInfo are read, because the header view copies their
    // values once here and is not refreshed later.
    fun initRecyclerView() {
        comments = mutableListOf()
        commentAdapter = ArticalCommentAdapter(comments)
        commentAdapter.configureListener {
            onVote { parentPst, childPst ->
                toNextPageNeedLogin {
                    // The reply's type becomes "source" and its id becomes "contentId" for
                    // VoteActivity.
                    startActivity(Intent(this@CommentListActivity, VoteActivity::class.java)
                            .putExtra("source", commentAdapter.data[parentPst].referdata[childPst].type)
                            .putExtra("contentId", commentAdapter.data[parentPst].referdata[childPst].id.toString()))
                }
            }

            // This callback sends a like for reply childPst of comment parentPst, storing both
            // indices first so the result observer can find the row.
            onReply { parentPst, childPst ->
                toNextPageNeedLogin {
                    // These indices are read back when the like result succeeds, to mark the liked
                    // reply and add one to its count.
                    this@CommentListActivity.parentPosition = parentPst
                    this@CommentListActivity.childPosition = childPst
                    // An already liked reply sends no request, but the indices stay stored until
                    // the next successful like resets them.
                    if (!commentAdapter.data[parentPst].referdata[childPst].hasZan) {
                        viewModel.supportComment(commentAdapter.data[parentPst].referdata[childPst].id.toString())
                    }

                }
            }
        }
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // position is used directly as an index into comments, the same list the adapter
                // holds.
                R.id.tv_show_more -> startActivity(Intent(this, CommentDetailActivity::class.java)
                        .putExtra("bean", comments[position]))
                R.id.tv_reply -> toNextPageNeedLogin {
                    //回复一级评论
                    val commentBottomPopup = CommentBottomPopup(this)
                    commentBottomPopup.setHintText("回复${comments[position].addUser}")
                    commentBottomPopup.setOnConfirmListener {
                        onConfirm {
                            if (it.isNotEmpty()) {
                                // Passing the parent comment's id makes the new comment a reply to
                                // it, and empty text sends nothing.
                                viewModel.submitComment("${comments[position].id}", UserSession.siteID, contentId, it)
                            }
                        }
                    }
                    // asCustom applies this builder's settings to the popup, so the keyboard opens
                    // automatically when it shows.
                    val builder = XPopup.Builder(this)
                    builder.autoOpenSoftInput(true)
                    builder.asCustom(commentBottomPopup)
                    commentBottomPopup.show()
                }
                R.id.txtVote -> toNextPageNeedLogin {
                    startActivity(Intent(this, VoteActivity::class.java)
                            .putExtra("source", commentAdapter.data[position].type)
                            .putExtra("contentId", commentAdapter.data[position].id.toString()))
                }
                R.id.txtParentZanCount -> toNextPageNeedLogin {
                    // childPosition is reset to -1 here, which tells the like observer that the
                    // top-level comment was liked.
                    parentPosition = position
                    childPosition = -1
                    if (!commentAdapter.data[position].hasZan) {
                        viewModel.supportComment(commentAdapter.data[position].id.toString())
                    }

                }
            }

        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.isAutoMeasureEnabled = true
        rvComment.layoutManager = linearLayoutManager
        rvComment.adapter = commentAdapter
        val headView = LayoutInflater.from(this).inflate(R.layout.headview_comment_list, null)

        titleView = headView.findViewById(R.id.txtCommentCount)
        headView.findViewById<TextView>(R.id.txtTitle).text = headerInfo?.title
        // The source line shows only a non-empty studio name; otherwise the view is hidden.
        if (bottomInfo?.studioInfo != null && !bottomInfo?.studioInfo?.studioName.isNullOrEmpty()) {
            headView.findViewById<TextView>(R.id.txtFrom).text = bottomInfo?.studioInfo?.studioName
        } else {
            headView.findViewById<TextView>(R.id.txtFrom).makeGone()
        }
        // Author and time views are hidden when the value is null or empty.
        headView.findViewById<TextView>(R.id.txtAuthor).setGoneIf(headerInfo?.author.isNullOrEmpty())
        headView.findViewById<TextView>(R.id.txtTime).setGoneIf(headerInfo?.publishDate.isNullOrEmpty())
        headView.findViewById<TextView>(R.id.txtAuthor).text = headerInfo?.author
        headView.findViewById<TextView>(R.id.txtTime).text = headerInfo?.publishDate
        commentAdapter.addHeaderView(headView)
        // pageNo is advanced before the request, so the list observer appends the result instead
        // of replacing the list.
        commentAdapter.setOnLoadMoreListener({
            pageNo++
            requestComments()
        }, rvComment)
        commentAdapter.setEmptyView(R.layout.pager_no_comment)
        commentAdapter.setEnableLoadMore(true)

    }

    // Mutates each comment's referdata in place and returns the same list. A comment with
    // adminReply "ok" and two replies ends up with three, the first having addUser "管理员" and
    // content "ok". referdata must be mutable at runtime, or the cast or add throws.
    fun insertAdminReplies(lists: List<CommentBean>) = lists.apply {
        forEach {
            if (!it.adminReply.isNullOrEmpty()){
            (it.referdata as MutableList<CommentBean>).add(0, CommentBean().apply {
                addUser = "管理员"
                content = it.adminReply
            }) }
        }

    }

    override fun initViews() {
        // bindClicks passes the clicked view's id, which the branches below match.
        bindClicks(llBottomComment, ivBottomShare, ivBack, ivMore) {
            when (it) {
                R.id.llBottomComment -> {
                    //发表评论
                    toNextPageNeedLogin {
                        val commentBottomPopup = CommentBottomPopup(this)
                        commentBottomPopup.setOnConfirmListener {
                            onConfirm {
                                if (it.isNotEmpty()) {
                                    // An empty parent id posts a top-level comment on contentId.
                                    viewModel.submitComment("", UserSession.siteID, contentId, it)
                                }
                            }
                        }

                        val builder = XPopup.Builder(this)
                        builder.autoOpenSoftInput(true)
                        builder.asCustom(commentBottomPopup)
                        commentBottomPopup.show()
                    }

                }
                R.id.ivMore -> {
                    //二级弹框
                    DialogUtils.showTopMoreDialog(this@CommentListActivity, object : ViewClickListener {
                        override fun onClick(v: View) {
                            when (v.id) {
                                // This item votes on the whole content, with "Content" as source
                                // instead of a comment type.
                                R.id.tv_eighth -> {
                                    toNextPageNeedLogin {
                                        startActivity(Intent(this@CommentListActivity, VoteActivity::class.java)
                                                .putExtra("source", "Content")
                                                .putExtra("contentId", contentId))
                                    }
                                }
                            }
                        }
                    })
                }
                R.id.ivBack -> {
                    finish()
                }
                R.id.ivBottomShare -> {
                    //分享
                    DialogUtils.showShareDialog(this@CommentListActivity, object : ViewClickListener {
                        override fun onClick(v: View) {
                            when (v.id) {
                            }
                        }
                    })
                }

            }
        }
    }

    override fun initData() {
        // Every request in this screen uses this id.
        contentId = intent.getStringExtra("contentId")
        // headerInfo and bottomInfo may be absent, as callers can open this screen before their
        // header or bottom info has loaded.
        headerInfo = intent.getSerializableExtra("headerInfo") as ArticalHeaderInfoBean?
        bottomInfo = intent.getSerializableExtra("bottomInfo") as ArticalBottomInfoBean?
        initRecyclerView()
        // initRecyclerView runs before these requests, so comments and the adapter exist when
        // results arrive.
        requestArticleInfo()
        requestComments()
        // Without bottomInfo, the like icon and the comment button keep their layout defaults.
        bottomInfo?.let {
            if (it.likeStatus) {
                ivBottomZan.setImageResource(R.mipmap.ico_detail_zan_selected)
            } else {
                ivBottomZan.setImageResource(R.mipmap.ico_detail_zan_unselect)
            }
            llBottomComment.setVisibleIf(it.displayCommentButton)
        }
        // Retry requests the page held in pageNo at that moment.
        loadService = LoadSir.getDefault().register(rvComment) {
            requestComments()
        }
        // The more button appears only when header info was passed in.
        if (headerInfo != null) {
            ivMore.makeVisible()
        }


    }

    override fun initObserver() {
        viewModel.supportResultLiveData.observe(this, Observer { state ->
            handleSuccessOrEmptyActivity(state, {
                Toaster.show(ResourceUtil.getString(R.string.hasPraise))
                // Runs only when a click recorded a position, so a result with no stored position
                // changes no row.
                if (parentPosition != -1) {
                    //点赞成功
                    if (childPosition != -1) {
                        //点赞子评论
                        commentAdapter.data[parentPosition].referdata[childPosition].hasZan = true
                        commentAdapter.data[parentPosition].referdata[childPosition].supporterCount = commentAdapter.data[parentPosition].referdata[childPosition].supporterCount + 1
                    } else {
                        commentAdapter.data[parentPosition].hasZan = true
                        commentAdapter.data[parentPosition].supporterCount = commentAdapter.data[parentPosition].supporterCount + 1
                    }
                    // The header view sits at adapter row 0, so data index i is row i + 1; liking
                    // comment 2 or one of its replies redraws row 3.
                    commentAdapter.notifyItemChanged(parentPosition + 1)
                }
                // Cleared so a later result cannot change a stale row.
                parentPosition = -1
                childPosition = -1
            }) {
            }
        })

        viewModel.submitResultLiveData.observe(this, Observer { state ->
            handleSuccessOrEmptyActivity(state, {
            }) {
            }
        })

        viewModel.commentListLiveData.observe(this, Observer { state ->
            showViewState(state, loadService)
            handleResultActivity(state, {
                llBottomAction.makeVisible()
                // total is taken from every page response, so it follows the server's latest
                // count.
                total = it.total
                titleView?.text = "全部评论（ ${it.total} ）"
                // Page 0 arrives on first load, or from a LoadSir retry before any more pages were
                // loaded, and replaces what is shown.
                if (pageNo == 0) {
                    comments.clear()
                    comments.addAll(insertAdminReplies(it.data))
                    commentAdapter.notifyDataSetChanged()
                    commentAdapter.loadMoreComplete()
                } else {
                    comments.addAll(insertAdminReplies(it.data))
                    commentAdapter.notifyDataSetChanged()
                    commentAdapter.loadMoreComplete()
                }
                // With total 45 and page size 20, pages 0, 1 and 2 give 20, 40 and 45 items, and
                // only the third reaches total and ends load-more.
                loadedCount = comments.size

                //没有更多了,隐藏加载更多
                if (loadedCount >= total) {
                    commentAdapter.loadMoreEnd()
                }
            }, {})
        })

        viewModel.zanCountLiveData.observe(this, Observer { state ->
            handleResultOnlyActivity(state) {
                // Only likeTotal from the result is shown here.
                txtBottomZanCount.text = it.likeTotal.toString()
            }
        })
    }

}
