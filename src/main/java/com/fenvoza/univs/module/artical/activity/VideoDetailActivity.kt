/*
 * Shows one video article with its player, a header, a comment list and a bottom bar for favorite,
 * like, comment and share. initViews reads the address, sets up the list and asks for the base
 * info. The header result then sets contentId, and that value drives every later request: the
 * bottom info, the comment pages and the related items. Favorite, like and support taps reach the
 * view model, and their results come back through LiveData observers. The favorite, like and
 * resume paths refresh state by calling loadDetail again, while support results patch the affected
 * comment row using stored positions.
 */
package com.fenvoza.univs.module.artical.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import cn.jzvd.Jzvd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.data.observe.handleEmptyActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleSuccessOrEmptyActivity
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.listener.ViewClickListener
import com.fenvoza.univs.module.artical.adapter.ArticalCommentAdapter
import com.fenvoza.univs.module.artical.view.VideoHeaderView
import com.fenvoza.univs.module.artical.viewmodel.ArticalVModel
import com.fenvoza.univs.thirdparty.pop.CommentBottomPopup
import com.fenvoza.univs.util.DialogUtils
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.setVisibleIf
import com.fenvoza.univs.utils.ext.setVertical
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.activity_video_detail.*

class VideoDetailActivity : BaseVMActivity<ArticalVModel>() {
    // The adapter is built on this same list, and commentListResult fills or clears it in place
    // before notifying. It is lateinit and created in initCommentList, so that must run before any
    // comment result arrives.
    private lateinit var comments: MutableList<CommentBean>
    private lateinit var commentAdapter: ArticalCommentAdapter
    override fun getLayoutId() = R.layout.activity_video_detail

    // Stays null until initCommentList creates it, so every use goes through a safe call.
    private var headerView: VideoHeaderView? = null

    // Set from the server's total on each page result and compared with loadedCount to stop
    // load-more.
    private var totalCount = 0
    // Zero-based page index. The load-more listener increments it and the related-item handler
    // resets it to 0. Page 0 replaces the list, and any other page appends to it.
    private var page = 0
    private var pageSize = 10
    // Equals comments.size after each page. For example, with a total of 23 and a pageSize of 10,
    // pages 0, 1 and 2 bring it to 10, 20 and 23, and loadMoreEnd fires after the third page.
    private var loadedCount = 0
    private var address = ""

    // Both beans are forwarded as extras to CommentListActivity. They stay null until their
    // results arrive, so a tap before then sends nulls.
    private var headerInfo: ArticalHeaderInfoBean? = null
    private var bottomInfo: ArticalBottomInfoBean? = null
    // Mirrors the last bottom-info result and decides which request the next tap sends. The tap
    // does not flip it; only a new bottom-info result does.
    private var favorited = false
    private var liked = false
    // Empty until the header result arrives, which is why onResume checks it.
    private var contentId = ""

    override fun onBackPressed() {
        // Lets the player consume the back press first, and the activity closes only when Jzvd
        // reports that it did not handle it.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        // Refreshes the favorite, like and comment-count state each time the screen returns, for
        // example from CommentListActivity or VoteActivity. The first resume skips this because
        // contentId is still empty.
        super.onResume()
        if (contentId.isNotEmpty()) {
            loadDetail()
        }
    }

    override fun initData() {
        // One handler dispatches every bottom-bar and toolbar tap by view id.
        bindClicks(
            ivBottomShare, llBottomComment, ivMore,
            flComment, ivBottomFavorite, ivBack, ivBottomZan
        ) {
            when (it) {
                R.id.ivBack -> {
                    finish()
                }
                R.id.ivBottomShare -> {
                    DialogUtils.showShareDialog(this, object : ViewClickListener {
                        override fun onClick(v: View) {
                            v.id
                        }
                    })
                }
                R.id.ivBottomFavorite -> {
                    // Favorite and like run only inside toNextPageNeedLogin. The icons change only
                    // after the result observer calls loadDetail and the new bottom info arrives.
                    toNextPageNeedLogin {
                        if (favorited) {
                            viewModel.unFavorite("Content", contentId)
                        }else{
                            viewModel.addFavorite("Content", contentId)
                        }
                    }
                }
                R.id.ivBottomZan -> {
                    toNextPageNeedLogin{
                        // Sends "N" when the content is currently liked and "Y" otherwise, so each
                        // tap asks for the opposite of the last known state.
                        viewModel.likeOrUnlike(if(liked)"N" else "Y",contentId)
                    }
                }
                R.id.ivMore -> {
                    DialogUtils.showTopMoreDialog(this, object : ViewClickListener {
                        override fun onClick(v: View) {
                            when (v.id) {
                                R.id.tv_eighth -> {
                                    // Opens voting for the article itself, with the source
                                    // "Content" and the current contentId.
                                    toNextPageNeedLogin {
                                        startActivity(
                                            Intent(this@VideoDetailActivity, VoteActivity::class.java).putExtra(
                                                "source",
                                                "Content"
                                            ).putExtra("contentId", contentId)
                                        )
                                    }
                                }
                                R.id.tv_sixth -> {
                                    // The list opens with the entry at UserSession.fontSize
                                    // preselected, so that value must be a valid index into the
                                    // four options.
                                    XPopup.Builder(this@VideoDetailActivity)
                                        .asCenterList(
                                            "选择字号",
                                            arrayOf("小", "标准", "大", "特大"),
                                            null,
                                            UserSession.fontSize,
                                            OnSelectListener { _, _ -> }
                                        ).show()
                                }
                            }
                        }
                    })
                }
                R.id.llBottomComment -> {
                    toNextPageNeedLogin {
                        // An empty first argument to submitComment marks a top-level comment.
                        // Blank input is never sent.
                        val popup = CommentBottomPopup(this).apply {
                            setOnConfirmListener {
                                onConfirm {
                                    if (it.isNotEmpty()) {
                                        viewModel.submitComment(
                                            "",
                                            UserSession.siteID,
                                            contentId,
                                            it
                                        )
                                    }
                                }
                            }
                        }
                        val builder = XPopup.Builder(this)
                        builder.autoOpenSoftInput(true)
                        builder.asCustom(popup)
                        // The builder is configured to open the soft keyboard, and show is then
                        // called on the popup.
                        popup.show()
                    }
                }
                R.id.flComment->{
                    // Opens the full comment list with the current contentId and whatever header
                    // and bottom info have arrived so far.
                    startActivity(Intent(this,CommentListActivity::class.java)
                        .putExtra("contentId",contentId)
                        .putExtra("headerInfo",headerInfo)
                        .putExtra("bottomInfo",bottomInfo))
                }
            }
        }
    }

    override fun initViews() {
        // addresses may carry a "zx//" prefix that is stripped before loading
        address =
            if (intent.getStringExtra("address").contains("zx//")) intent.getStringExtra("address")
                .replace("zx//", "") else intent.getStringExtra("address")
        // The list and headerView must exist before the base-info request, because its result
        // writes into both.
        initCommentList()
        viewModel.getArticalBaseInfo(address)
    }

    override fun initObserver() {
        viewModel.run {
            // The favorite, unfavorite and like results all just re-request the bottom info, so
            // the icons and flags follow the server state rather than a local toggle.
            addFavoriteResult.observe(this@VideoDetailActivity, Observer {
                handleResultOnlyActivity(it){
                    loadDetail()
                }
            })
            unFavoriteResult.observe(this@VideoDetailActivity, Observer {
                handleResultOnlyActivity(it){
                    loadDetail()
                }
            })
            likeResult.observe(this@VideoDetailActivity, Observer {
                handleResultOnlyActivity(it){
                    loadDetail()
                }
            })
            bottomInfoResult.observe(this@VideoDetailActivity, Observer {
                // Stores the bean for CommentListActivity, syncs the two flags that decide the
                // next tap's request, and swaps each icon between its selected and unselected
                // image.
                handleResultOnlyActivity(it) {
                    bottomInfo = it
                    favorited = it.favoritesStatus
                    liked = it.likeStatus
                    if (it.favoritesStatus) {
                        ivBottomFavorite.setImageResource(R.mipmap.ico_detail_favorite_selected)
                    } else {
                        ivBottomFavorite.setImageResource(R.mipmap.ico_detail_favorite_unselect)
                    }
                    if (it.likeStatus) {
                        ivBottomZan.setImageResource(R.mipmap.ico_detail_zan_selected)
                    } else {
                        ivBottomZan.setImageResource(R.mipmap.ico_detail_zan_unselect)
                    }
                    llBottomComment.setVisibleIf(it.displayCommentButton)
                    // When the count is 0, neither label is touched, so both keep the visibility
                    // and text they already had.
                    if (it.commentCount > 0) {
                        txtBottomCommentCount.makeVisible()
                        txtBottomCommentCount.setText(it.commentCount.toString())
                        headerView?.getCommentCount()?.apply {
                            makeVisible()
                        }
                        headerView?.getCommentCount()?.text =
                            "全部评论（ ${it.commentCount} ）"
                    }
                }
            })
            headerInfoResult.observe(this@VideoDetailActivity, Observer {
                handleResultOnlyActivity(it) {
                    // With more than one item, the second item's list is copied onto the first;
                    // only the first item is used after this.
                    if (it.size > 1) {
                        it[0].list = it[1].list
                    }
                    val detail = it[0]
                    // contentId has to be set before loadDetail and loadComments, because both
                    // requests send it.
                    contentId = detail.id
                    loadDetail()
                    // The player gets the video path, and the poster is loaded from the logo file.
                    video_player.setUp(detail.videopath, "")
                    video_player.posterImageView.loadCenterCrop(detail.logofile)
                    headerView?.setDetail(detail)
                    headerInfo = it[0]

                    // Loads with the current page, which is 0 on first open and after a related
                    // item resets it.
                    loadComments()

                    // Related recommendations are requested only when the article has a keyword.
                    if(it[0].keyword.isNotEmpty()){
                        search(it[0].contentType,it[0].keyword)
                    }
                }
            })
            relateResult.observe(this@VideoDetailActivity,Observer{
                // Passes the related items to the header together with a listener that reloads the
                // page for the chosen URL.
                handleSuccessOrEmptyActivity(it,{
                    headerView?.setRelateData(
                        it.data,
                        object :VideoHeaderView.ItemSelectListener {
                            override fun onItemSelected(url: String) {
                                // Picking a related item reloads the whole page for the new
                                // address; the comment page counter goes back to 0, so the new
                                // item's comments replace the old ones.
                                address  = url
                                page = 0
                                viewModel.getArticalBaseInfo(address)
                            }
                        }
                    )
                },{

                })
            })

            // Applies a successful support to the row recorded by the last tap. A childPosition of
            // -1 means the top-level comment, and any other value means that reply in referdata.
            // Both positions are cleared afterwards.
            supportResult.observe(this@VideoDetailActivity, Observer {
                handleResultOnlyActivity(it, {
                    Toaster.show(ResourceUtil.getString(R.string.toast_comment_like_success))
                    if (parentPosition != -1) {
                        if(childPosition != -1){
                            commentAdapter.data[parentPosition].referdata[childPosition].hasZan = true
                            commentAdapter.data[parentPosition].referdata[childPosition].supporterCount+=1
                        }else{
                            commentAdapter.data[parentPosition].hasZan = true
                            commentAdapter.data[parentPosition].supporterCount+=1
                        }
                        // the adapter's first row is the header view
                        commentAdapter.notifyItemChanged(parentPosition + 1)
                    }
                    parentPosition = -1
                    childPosition = -1
                })
            })
            submitCommentResult.observe(this@VideoDetailActivity, Observer {
                handleResultOnlyActivity(it){
                }
            })
            commentListResult.observe(this@VideoDetailActivity,Observer{
                handleSuccessOrEmptyActivity(it,{
                    totalCount = it.total
                    // On page 0 the list is replaced and on later pages it is appended to. In both
                    // cases the adapter is told the load finished before the end check runs.
                    if (page == 0) {
                        comments.clear()
                        comments.addAll(it.data)
                        commentAdapter.notifyDataSetChanged()
                        commentAdapter.loadMoreComplete()
                    } else {
                        comments.addAll(it.data)
                        commentAdapter.notifyDataSetChanged()
                        commentAdapter.loadMoreComplete()
                    }
                    loadedCount = comments.size
                    // Once every comment the server counts has been loaded, the adapter stops
                    // offering load-more.
                    if (loadedCount >= totalCount) {
                        commentAdapter.loadMoreEnd()
                    }
                },{

                })
            })
        }
    }

    // Hold the comment that the last support tap targeted, with -1 meaning none. They are written
    // by the tap handlers and read and reset by the supportResult observer.
    private var parentPosition = -1
    private var childPosition = -1

    private fun loadDetail() {
        // Requests the bottom-bar state for the current site and contentId, and bottomInfoResult
        // receives the response.
        viewModel.articalBottomInfo(
            UserSession.siteID,
            contentId
        )
    }

    // Builds the adapter on the comments list, wires the reply, vote, support and reply-popup
    // actions, adds the header row, and turns on paging.
    fun initCommentList() {
        comments = mutableListOf()
        commentAdapter = ArticalCommentAdapter(comments)
        commentAdapter.configureListener {
            // Opens voting for a nested reply, taking its type and id from referdata at the given
            // parent and child positions.
            onVote { parentPos, childPos ->
                toNextPageNeedLogin {
                    startActivity(
                        Intent(
                            this@VideoDetailActivity,
                            VoteActivity::class.java
                        ).putExtra(
                            "source",
                            commentAdapter.data[parentPos].referdata[childPos].type
                        )
                            .putExtra(
                                "contentId",
                                commentAdapter.data[parentPos].referdata[childPos].id.toString()
                            )
                    )
                }
            }
            onReply { parentPos, childPos ->
                toNextPageNeedLogin {
                    parentPosition = parentPos
                    childPosition = childPos
                    // The request is skipped when the reply is already supported; the positions
                    // stay stored until the next support tap sets both again or a result resets
                    // them.
                    if (!commentAdapter.data[parentPos].referdata[childPos].hasZan) {
                        viewModel.supportComment(commentAdapter.data[parentPos].referdata[childPos].id.toString())
                    }
                }
            }
        }
        // Each pos is used directly as an index into the adapter data. supportResult adds 1 when
        // notifying because the header occupies the first row.
        commentAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, pos ->
            when (view.id) {
                R.id.tv_show_more -> {
                    // Opens the detail screen with the whole comment bean as an extra.
                    startActivity(
                        Intent(
                            this,
                            CommentDetailActivity::class.java
                        ).putExtra("bean", commentAdapter.data[pos])
                    )
                }
                R.id.txtParentZanCount -> {
                    toNextPageNeedLogin {
                        // childPosition is reset to -1, so the result updates the top-level
                        // comment.
                        parentPosition = pos
                        childPosition = -1
                        // A comment that is already supported sends no request, but the positions
                        // stay stored until the next result or tap.
                        if (!commentAdapter.data[pos].hasZan) {
                            viewModel.supportComment(commentAdapter.data[pos].id.toString())
                        }
                    }
                }
                R.id.tv_reply -> {
                    toNextPageNeedLogin {
                        val popup = CommentBottomPopup(this).apply {
                            // The hint names the author of the comment being answered, and the
                            // comment's id is sent as the parent so the text becomes a reply.
                            setHintText("回复${comments[pos].addUser}")
                            setOnConfirmListener {
                                onConfirm {
                                    if (it.isNotEmpty()) {
                                        viewModel.submitComment(
                                            commentAdapter.data[pos].id.toString(),
                                            UserSession.siteID,
                                            contentId,
                                            it
                                        )
                                    }
                                }
                            }
                        }
                        val builder = XPopup.Builder(this)
                        builder.autoOpenSoftInput(true)
                        builder.asCustom(popup)
                        popup.show()
                    }
                }
                R.id.txtVote -> {
                    toNextPageNeedLogin {
                        // Opens voting for a top-level comment, with its type as the source and
                        // its id as contentId.
                        startActivity(
                            Intent(
                                this,
                                VoteActivity::class.java
                            ).putExtra("source", commentAdapter.data[pos].type)
                                .putExtra(
                                    "contentId",
                                    commentAdapter.data[pos].id.toString()
                                )
                        )
                    }
                }
            }
        })
        rvComment.setVertical()
        rvComment.adapter = commentAdapter
        headerView = VideoHeaderView(this)
        commentAdapter.addHeaderView(headerView)
        // Each load-more event advances page before requesting, so the request always asks for the
        // next page.
        commentAdapter.setOnLoadMoreListener({
            page++
            loadComments()
        }, rvComment)
        // When the adapter has no comment data, it shows this layout in place of the list.
        commentAdapter.setEmptyView(R.layout.pager_no_comment)
        commentAdapter.setEnableLoadMore(true)
    }

    // Requests one page of comments for contentId, sending page and pageSize as strings, and
    // commentListResult receives the response.
    fun loadComments() {
        viewModel?.run {
            getCommentList(contentId, page.toString(), pageSize.toString())
        }
    }

    // Asks for related items of the article's content type and keyword, passing the site id and
    // two fixed numeric arguments as strings, and relateResult receives the response.
    fun search(type:String,keyword: String) {
        viewModel?.run {
            relateRecommend(UserSession.siteID,type,keyword.ifEmpty { "视频" },5.toString(),0.toString())
        }
    }
}
