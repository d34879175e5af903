/*
 * Shows one article's detail page as a RecyclerView whose header view renders the article and its
 * related recommendations, whose rows are paged comments, plus a bottom bar for liking,
 * favoriting, sharing, commenting and following the studio. initViews reads the address and
 * requests the article's base info. When that arrives, contentId is set, the bottom status is
 * fetched and, once the header reports its page finished, the first comment page is requested.
 * Like, favorite and follow clicks do not flip local flags; on success they refetch the bottom
 * info, whose observer sets isZan, isFavorite, isAttention and the icons. Comment likes carry
 * their target rows in parentPosition and childPosition from the click until the result arrives.
 */
package com.fenvoza.univs.module.artical.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.umeng.socialize.bean.SHARE_MEDIA
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.bean.ArticalBean
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.data.observe.handleResultActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleSuccessOrEmptyActivity
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.util.ArticleNavigator
import com.fenvoza.univs.util.DialogUtils
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.listener.ViewClickListener
import com.fenvoza.univs.module.artical.adapter.ArticalCommentAdapter
import com.fenvoza.univs.module.artical.view.ArticalHeaderView
import com.fenvoza.univs.module.artical.viewmodel.ArticalVModel
import com.fenvoza.univs.thirdparty.pop.CommentBottomPopup
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.makeInvisible
import com.fenvoza.univs.utils.ext.loadWithPlaceholder
import com.fenvoza.univs.utils.ext.setVisibleIf
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.activity_artical_detail.*
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 文章详情页
 */
class ArticalDetailActivity : BaseVMActivity<ArticalVModel>() {

    /**
     * Wraps rvComment; its retry callback requests the base info again for the current address,
     * and headerInfoResult's observer passes each result to showViewState with it.
     */
    lateinit var loadService: LoadService<*>
    /**
     * Backing list given to the adapter in initCommentList; the comment observer clears and
     * refills it for page 0 and appends to it for later pages.
     */
    private lateinit var comments: MutableList<CommentBean>//评论列表


    /**
     * Created in initCommentList and added as the adapter's header, so a comment at data index n
     * sits at adapter position n + 1. It stays invisible until header info loads.
     */
    private var headerView: ArticalHeaderView? = null//头部View
    /**
     * Empty until headerInfoResult supplies the article id; the login handler checks for empty so
     * it skips the refetch before the article has loaded.
     */
    private var contentId = ""//接口请求参数
    /**
     * Zero-based; load-more increments it, and opening a recommended article in place resets it to
     * 0 so the next comment result replaces the list instead of appending.
     */
    private var page = 0;//评论页码
    private var pageSize = 10;//每页评论条数
    /**
     * Taken from each comment result; loading more stops once hasCommentNum reaches it.
     */
    private var totalCount = 0//总评论数
    /**
     * Counts only the top-level entries of comments, because admin replies are nested into
     * referdata rather than added as rows.
     */
    private var hasCommentNum = 0//已加载评论条数
    /**
     * Set from the intent in initViews and replaced by a recommendation's link; both the first
     * request and the LoadSir retry use the current value.
     */
    private var address = ""

    private lateinit var commentAdapter: ArticalCommentAdapter//评论列表适配器
    /**
     * Passed together with bottomInfo as extras to CommentListActivity; the flComment click does
     * nothing until this is set.
     */
    private var headerInfo: ArticalHeaderInfoBean? = null
    private var bottomInfo: ArticalBottomInfoBean? = null
    /**
     * Comes from bottom info; while null, the header's source text is hidden and the scroll
     * listener never shows the studio bar.
     */
    private var studio: StudioBean? = null

    /**
     * These three flags mirror the last bottom info result; each click sends the opposite of the
     * current value.
     */
    private var isZan = false//是否已点赞
    private var isFavorite = false//是否已收藏
    private var isAttention = false//是否已关注工作室


    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps unregister from running for an instance that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        // Like, favorite and follow status depend on the user, so a login refreshes the bottom
        // info; other event types are ignored.
        if (baseEvent.eventType == EventCode.LOGIN_EVENT) {
            if (contentId.isNotEmpty()) {
                reloadContent()
            }
        }

    }

    /**
     * Refetches only the bottom info (counts, like and favorite state, studio), not the article or
     * its comments.
     */
    private fun reloadContent() {
        viewModel.articalBottomInfo(UserSession.siteID, contentId)
    }

    /**
     * Needs headerView to exist, so it must run after initCommentList; the !! below throws
     * otherwise.
     */
    private fun setupScrollListener() {
        var height = 0
        // height stays 0 until this posted runnable runs after layout, so before that any scroll
        // past the top counts as beyond the threshold.
        headerView?.getLInfo()!!.post {
            height = headerView?.getLInfo()?.bottom!!
        }

        val layoutManager = rvComment.layoutManager as LinearLayoutManager
        rvComment.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs only when the scroll state changes, not on every scrolled pixel.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleItem: View =
                    layoutManager.findViewByPosition(firstVisibleItemPosition)!!
                // Estimates the offset as if every row had the first visible row's height:
                // position 0 with top -300 gives 300; position 2, height 400, top -50 gives 850.
                val scrollDistance =
                    firstVisibleItemPosition * firstVisibleItem.height - firstVisibleItem.top
                // When studio is null and the list is past the threshold, neither view is changed.
                if (scrollDistance > height) {
                    //显示栏目标识
                    if (studio != null) {
                        ivTitleLogo.makeGone()
                        llStudio.makeVisible()
                    }
                } else {
                    //隐藏栏目标识
                    ivTitleLogo.makeVisible()
                    llStudio.makeGone()
                }

            }

        })

    }

    /**
     * Routes clicks on the top and bottom bars by view id; the actions that need a signed-in user
     * go through toNextPageNeedLogin.
     */
    override fun initData() {


        val ids = arrayOf<View>(
            ivBottomZan,
            txtAttention,
            ivBottomFavorite,
            llBottomComment,
            ivMore,
            ivBack,
            ivBottomShare,
            flComment
        )
        bindClicks(*ids) {
            when (it) {
                R.id.ivBack -> {
                    finish()
                }
                R.id.ivMore -> {
                    DialogUtils.showTopMoreDialog(this@ArticalDetailActivity, object : ViewClickListener {
                        override fun onClick(v: View) {

                            when (v.id) {
                                R.id.tv_sixth -> {
                                    XPopup.Builder(this@ArticalDetailActivity)
                                        .asCenterList("选择字号", arrayOf("小", "标准", "大", "特大"), null, UserSession.fontSize, object : OnSelectListener {
                                            override fun onSelect(pos: Int, text: String?) {

                                                UserSession.fontSize = pos
                                                headerView?.applyTextSizes()
                                            }

                                        }).show()
                                }
                                R.id.tv_eighth -> {
                                    // Opens VoteActivity with source "Content" and the article id,
                                    // so the report targets the article itself.
                                    this@ArticalDetailActivity.toNextPageNeedLogin {
                                        val intent = Intent(this@ArticalDetailActivity, VoteActivity::class.java)
                                        intent.putExtra("source", "Content")
                                        intent.putExtra("contentId", contentId)
                                        startActivity(intent)
                                    }

                                }

                            }
                        }

                    })


                }
                R.id.flComment -> {
                    //评论
                    headerInfo?.let {
                        val intent = Intent(this@ArticalDetailActivity, CommentListActivity::class.java)
                        intent.putExtra("contentId", contentId)
                        intent.putExtra("headerInfo", headerInfo)
                        intent.putExtra("bottomInfo", bottomInfo)
                        startActivity(intent)
                    }

                }
                //点赞
                R.id.ivBottomZan -> {
                    this@ArticalDetailActivity.toNextPageNeedLogin {
                        // Sends "N" when already liked; the success handler refetches bottom info,
                        // which is what updates isZan and the icon.
                        viewModel.likeOrUnlike(if (isZan) "N" else "Y", contentId)
                    }
                }
                //分享
                R.id.ivBottomShare -> {
                    DialogUtils.showShareDialog(this@ArticalDetailActivity, object : ViewClickListener {
                        override fun onClick(v: View) {

                            when (v.id) {

                            }
                        }

                    })
                }
                //收藏
                R.id.ivBottomFavorite -> {
                    this@ArticalDetailActivity.toNextPageNeedLogin {
                        if (isFavorite) {
                            viewModel.unFavorite("Content", contentId)
                        } else {
                            // Favorites use the type "Content" with the article id; the result
                            // again refreshes isFavorite through bottom info.
                            viewModel.addFavorite("Content", contentId)
                        }
                    }
                }
                //关注栏目
                R.id.txtAttention -> {

                    this@ArticalDetailActivity.toNextPageNeedLogin {
                        // No request is sent when no studio is known; the studio id goes as a
                        // string.
                        studio?.let { bean ->
                            viewModel.updateAttention(if (isAttention) "N" else "Y", bean.studioID.toString())
                        }
                    }

                }
                //发表评论
                R.id.llBottomComment -> {
                    this@ArticalDetailActivity.toNextPageNeedLogin {
                        val builder = XPopup.Builder(this@ArticalDetailActivity)
                        builder.autoOpenSoftInput(true)
                        val dialog = CommentBottomPopup(this@ArticalDetailActivity)
                        dialog.setOnConfirmListener {
                            onConfirm {
                                //提交评论
                                if (it.isNotEmpty()) {
                                    // The first argument is empty here, while the reply action on
                                    // a comment row passes the parent comment's id; blank input
                                    // sends nothing.
                                    viewModel.submitComment("", UserSession.siteID, contentId, it)
                                }
                            }
                        }
                        builder.asCustom(dialog)
                        dialog.show()
                    }
                }


            }
        }



    }

    override fun initViews() {
        // The !! throws if the activity was started without an "address" extra.
        address = intent.getStringExtra("address")!!
        // Removes every "zx//" occurrence, e.g. "zx//abc" becomes "abc"; the else branch leaves
        // the value as read.
        if (address.contains("zx//")) {
            address = address.replace("zx//", "")
        } else {
            address = intent.getStringExtra("address")!!
        }
        LogUtil.logView(address)
        initCommentList()

        //监听滑动高度
        setupScrollListener()
        // Starts loading the article; its result drives the rest of the page loading through
        // headerInfoResult.
        viewModel.getArticalBaseInfo(address)

        loadService = LoadSir.getDefault().register(rvComment) {
            viewModel.getArticalBaseInfo(address)
        }

        //注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

    }

    override fun initObserver() {
        viewModel.run {

            // Like, favorite, unfavorite and follow results share one handling: on success the
            // bottom info is refetched so flags and icons come from the server.
            likeResult.observe(this@ArticalDetailActivity) {
                this@ArticalDetailActivity.handleResultOnlyActivity(it, {
                    reloadContent()
                })
            }
            addFavoriteResult.observe(this@ArticalDetailActivity) {
                this@ArticalDetailActivity.handleResultOnlyActivity(it) {
                    reloadContent()
                }
            }
            unFavoriteResult.observe(this@ArticalDetailActivity) {
                this@ArticalDetailActivity.handleResultOnlyActivity(it) {
                    reloadContent()
                }
            }
            attentionResult.observe(this@ArticalDetailActivity) {
                this@ArticalDetailActivity.handleResultOnlyActivity(it) {
                    reloadContent()
                }
            }


            //底部评论、点赞等数量信息
            bottomInfoResult.observe(this@ArticalDetailActivity) {
                // Stores the bottom info and syncs the favorite and like flags and icons,
                // comment-button visibility, the comment counts and the studio section.
                this@ArticalDetailActivity.handleResultActivity(it, { data ->
                    bottomInfo = data
                    isFavorite = data.favoritesStatus
                    isZan = data.likeStatus
                    if (data.favoritesStatus) {
                        ivBottomFavorite.setImageResource(R.mipmap.ico_detail_favorite_selected)
                    } else {
                        ivBottomFavorite.setImageResource(R.mipmap.ico_detail_favorite_unselect)
                    }
                    if (data.likeStatus) {
                        ivBottomZan.setImageResource(R.mipmap.ico_detail_zan_selected)
                    } else {
                        ivBottomZan.setImageResource(R.mipmap.ico_detail_zan_unselect)
                    }
                    llBottomComment.setVisibleIf(data.displayCommentButton)
                    // Counts are only written and shown when positive; with 0 these views are left
                    // as they were.
                    if (data.commentCount > 0) {
                        txtBottomCommentCount.makeVisible()
                        txtBottomCommentCount.text = data.commentCount.toString()
                        headerView?.getCommentCount()?.makeVisible()
                        headerView?.getCommentCount()?.text = "全部评论（ ${data.commentCount} ）"
                    }
                    studio = data.studioInfo
                    studio?.let { bean ->
                        txtStudioName.text = bean.studioName
                        //没有logo时显示默认图
                        ivStudioFlag.loadWithPlaceholder(
                            if (bean.logoFile.toString().isNullOrEmpty()) R.mipmap.ico_studio_placeholder else bean.logoFile.toString(),
                            R.mipmap.ico_studio_placeholder
                        )
                        // Follow text and isAttention are both taken from the studio's
                        // attentionStatus, so the next follow click sends the opposite value.
                        if (bean.attentionStatus) {
                            txtAttention.text = "已关注"
                        } else {
                            txtAttention.text = "+ 关注"
                        }
                        isAttention = bean.attentionStatus
                        // The !! throws if the header view is missing when a studio is present.
                        headerView?.getFrom()!!.text = bean.studioName
                    }
                    if (studio == null) {
                        headerView?.getFrom()?.makeGone()
                    }
                }) {
                }
            }

            //头部文章信息
            headerInfoResult.observe(this@ArticalDetailActivity) {
                //处理调用接口状态结果函数
                showViewState(it, loadService)
                // Reveals the more button, bottom bar and header, then binds the first element of
                // the list as the article.
                this@ArticalDetailActivity.handleResultActivity(it, {
                    //显示头部更多按钮
                    ivMore.makeVisible()
                    //显示底部actionBar
                    llBottomAction.makeVisible()
                    //数据加载完成之后显示头部内容
                    headerView?.makeVisible()
                    // Only it[0] is rendered, so the second element's list is copied onto it when
                    // present.
                    if (it.size>1){
                        it[0].list = it[1].list
                    }

                    //加载头部界面
                    val headerInfoBean = it[0]
                    // contentId must be set before reloadContent and before any comment request,
                    // because both send it.
                    contentId = headerInfoBean.id
                    reloadContent()
                    //加载文章头部View
                    headerView?.bind(headerInfoBean, object : ArticalHeaderView.PageFinishedListener {
                        // Comments are requested only after the header reports its page finished,
                        // so the first page waits for the header to render.
                        override fun onPageFinished2() {
                            rvComment.makeVisible()
                            loadCommentsPage()
                        }

                    })
                    headerView?.setShareListener(object : ArticalHeaderView.ShareListener {
                        override fun onShare(channel: Int) {
                            // Only the two WeChat channels are handled, each with a toast; other
                            // channels are ignored.
                            if (channel == SHARE_MEDIA.WEIXIN.ordinal) {
                                Toaster.show("微信")
                            } else if (channel == SHARE_MEDIA.WEIXIN_CIRCLE.ordinal) {
                                Toaster.show("朋友圈")
                            }
                        }
                    })
                    headerView?.setRecommendListener(object : ArticalHeaderView.RecommendListener {
                        override fun onRecommendClick(bean: ArticalBean) {

                            // An "Artical" recommendation reloads this same activity: new address,
                            // page reset, base info requested again, which reruns this observer.
                            // Other types open through ArticleNavigator.
                            if (bean.contentType == "Artical") {
                                address = bean.link
                                page = 0
                                viewModel.getArticalBaseInfo(address)
                            } else {
                                ArticleNavigator.openArticle(this@ArticalDetailActivity, bean)
                            }

                        }

                    })
                    headerInfo = it[0]

                    //加载相关推荐
                    if (it[0].keyword.isNotEmpty()) {
                        // Recommendations are requested only when the article has a keyword.
                        loadRecommend(it[0].contentType, it[0].keyword)
                    }
                }) {
                }
            }
            //相关推荐
            relateResult.observe(this@ArticalDetailActivity) {

                this@ArticalDetailActivity.handleSuccessOrEmptyActivity(it, {
                    headerView?.run {
                        // Hands the related list to the header as a mutable copy.
                        showRelated(it.data.toMutableList())
                    }
                }) {
                }
            }
            //点赞
            supportResult.observe(this@ArticalDetailActivity) {
                this@ArticalDetailActivity.handleResultOnlyActivity(it) {
                    Toaster.show(ResourceUtil.getString(R.string.success_to_comment))
                    // parentPosition == -1 means no vote is pending, so nothing in the list is
                    // changed. childPosition == -1 means the vote was on the parent comment
                    // itself, not on one of its replies.
                    if (parentPosition != -1) {
                        if (childPosition != -1) {
                            // The reply is marked liked and its count raised locally, e.g. 4
                            // becomes 5, without refetching the comment list.
                            commentAdapter.data[parentPosition].referdata[childPosition].hasZan = true
                            val supporterCount = commentAdapter.data[parentPosition].referdata[childPosition].supporterCount
                            commentAdapter.data[parentPosition].referdata[childPosition].supporterCount = supporterCount + 1
                        } else {
                            commentAdapter.data[parentPosition].hasZan = true
                            val supporterCount = commentAdapter.data[parentPosition].supporterCount
                            commentAdapter.data[parentPosition].supporterCount = supporterCount + 1
                        }
                        //列表第一项为头部View
                        commentAdapter.notifyItemChanged(parentPosition + 1)
                    }
                    // Both indexes go back to -1 after every result, so a later parent vote (which
                    // sets only parentPosition) never reuses an old reply index.
                    parentPosition = -1
                    childPosition = -1
                }
            }
            submitCommentResult.observe(this@ArticalDetailActivity) {
                this@ArticalDetailActivity.handleResultOnlyActivity(it) {
                }
            }
            //文章评论列表
            commentListResult.observe(this@ArticalDetailActivity) {
                // Page 0 replaces the list and later pages append to it; both paths then reset the
                // load-more state.
                this@ArticalDetailActivity.handleSuccessOrEmptyActivity(it, {
                    totalCount = it.total
                    if (page == 0) {
                        comments.clear()
                        comments.addAll(insertAdminReplies(it.data))
                        commentAdapter.notifyDataSetChanged()
                        commentAdapter.loadMoreComplete()
                    } else {
                        comments.addAll(insertAdminReplies(it.data))
                        commentAdapter.notifyDataSetChanged()
                        commentAdapter.loadMoreComplete()
                    }

                    // With total 23 and pageSize 10, pages 0, 1 and 2 give sizes 10, 20 and 23,
                    // and at 23 loadMoreEnd stops further paging.
                    hasCommentNum = comments.size
                    if (hasCommentNum >= totalCount) {
                        commentAdapter.loadMoreEnd()
                    }
                }) {
                }
            }
        }
    }

    /**
     * Sends the current page and pageSize as strings and relies on contentId having been set by
     * the header result.
     */
    fun loadCommentsPage() {
        viewModel.getCommentList(contentId, page.toString(), pageSize.toString())
    }

    /**
     * 评论列表相关
     */
    fun initCommentList() {
        // Must run before any comment result arrives, because the observer writes into this list.
        comments = ArrayList()
        //评论列表适配器
        commentAdapter = ArticalCommentAdapter(comments).apply {
            configureListener {
                // Reports a reply: VoteActivity receives the reply's own type and id from
                // referdata[childPos].
                onVote { position, childPos ->
                    this@ArticalDetailActivity.toNextPageNeedLogin {
                        val intent = Intent(this@ArticalDetailActivity, VoteActivity::class.java)

                        intent.putExtra("source", commentAdapter.data[position].referdata[childPos].type)
                        intent.putExtra("contentId", commentAdapter.data[position].referdata[childPos].id.toString())
                        startActivity(intent)
                    }
                }
                // Sends supportComment for the reply at referdata[childPos], the same like request
                // parent comments use; supportResult then updates that reply.
                onReply { position, childPos ->
                    this@ArticalDetailActivity.toNextPageNeedLogin {
                        parentPosition = position
                        childPosition = childPos
                        // Replies already liked send no request; parentPosition and childPosition
                        // stay set until the next vote sets both again or a result clears them.
                        if (!commentAdapter.data[position].referdata[childPos].hasZan)
                            viewModel.supportComment(commentAdapter.data[position].referdata[childPos].id.toString())
                    }
                    /**
                     * 处理评论的点赞
                     */

                }
            }
            // Handles clicks inside top-level comment rows; i is used directly as an index into
            // comments and commentAdapter.data.
            setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, i ->

                when (view.id) {
                    R.id.tv_reply -> {
                        this@ArticalDetailActivity.toNextPageNeedLogin {
                            val builder = XPopup.Builder(this@ArticalDetailActivity)
                            builder.autoOpenSoftInput(true)
                            val dialog = CommentBottomPopup(this@ArticalDetailActivity)
                            // The input hint names the author of the comment being answered.
                            dialog.setHintText("回复${comments[i].addUser}")
                            dialog.setOnConfirmListener {
                                onConfirm {
                                    //提交评论
                                    if (it.isNotEmpty()) {
                                        // Sends the clicked comment's id as the parent, the same
                                        // request the bottom bar uses with an empty parent.
                                        viewModel.submitComment(
                                            commentAdapter.data[i].id.toString(),
                                            UserSession.siteID,
                                            contentId,
                                            it
                                        )
                                    }

                                }
                            }
                            builder.asCustom(dialog)
                            dialog.show()
                        }
                    }
                    R.id.txtVote -> {
                        //举报
                        this@ArticalDetailActivity.toNextPageNeedLogin {
                            val intent = Intent(this@ArticalDetailActivity, VoteActivity::class.java)

                            // Reports a top-level comment using its own type and id.
                            intent.putExtra("source", commentAdapter.data[i].type)
                            intent.putExtra("contentId", commentAdapter.data[i].id.toString())
                            startActivity(intent)
                        }
                    }
                    R.id.txtParentZanCount -> {
                        this@ArticalDetailActivity.toNextPageNeedLogin {
                            // childPosition is reset to -1, which marks this as a parent-comment vote.
                            parentPosition = i
                            childPosition = -1
                            // An already-liked comment sends nothing, but the positions set above
                            // stay in place until the next vote or result.
                            if (!commentAdapter.data[i].hasZan)
                                viewModel.supportComment(commentAdapter.data[i].id.toString())
                        }

                    }
                    //点击查看更多回复列表
                    R.id.tv_show_more -> {
                        //进入详情页
                        startActivity(Intent(this@ArticalDetailActivity, CommentDetailActivity::class.java).putExtra("bean", commentAdapter.data[i]))

                    }
                }

            })
        }

        // isAutoMeasureEnabled lets the LinearLayoutManager measure its content for wrap-content
        // sizing.
        rvComment.layoutManager = LinearLayoutManager(this).apply {
            isAutoMeasureEnabled = true
        }
        rvComment.adapter = commentAdapter
        headerView = ArticalHeaderView(this)
        commentAdapter.addHeaderView(headerView)
        // Kept invisible until headerInfoResult succeeds and makes it visible.
        headerView?.makeInvisible()

        //加载更多
        commentAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Advances to the next page before requesting it; the comment observer appends that
            // page because page is no longer 0.
            page++
            loadCommentsPage()
        }, rvComment)
        // Shown by the adapter when there are no comments.
        commentAdapter.setEmptyView(R.layout.pager_no_comment)
        commentAdapter.setEnableLoadMore(true)


    }

    /**
     * -1 means no comment like is pending; set by a like click and cleared by supportResult.
     */
    private var parentPosition = -1//点击父评论的点赞下标
    /**
     * Index into the parent's referdata for a reply like, -1 for a like on the parent comment.
     */
    private var childPosition = -1

    /**
     * Modifies the given comments in place and returns the same list: each comment with an
     * adminReply gets a comment by the admin user prepended to its referdata, so 2 replies become
     * 3 with the admin reply first.
     */
    fun insertAdminReplies(lists: List<CommentBean>) = lists.apply {
        for (comment in this) {
            if (comment.adminReply.isNullOrEmpty()) continue
            val bean = CommentBean()
            bean.addUser = "管理员"
            bean.content = comment.adminReply
            //追加到评论的referdata链表中
            val referDatas = comment.referdata as MutableList<CommentBean>
            referDatas.add(0, bean)
        }
    }

    /**
     *  加载相关推荐
     */
    fun loadRecommend(
        contentType: String,
        keyword: String
    ) {
        val key = if (keyword.isEmpty()) "文章" else keyword
        // Requests recommendations for the current site and content type by the given keyword,
        // passing the last two arguments as strings.
        viewModel.relateRecommend(UserSession.siteID, contentType, key, "5", "0")
    }

    override fun getLayoutId(): Int = R.layout.activity_artical_detail

}
