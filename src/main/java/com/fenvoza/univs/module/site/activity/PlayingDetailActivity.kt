/*
 * Shows a video item's detail screen: it reads an "address" extra, asks ArticalVModel for header
 * info, and when that arrives plays the video, shows the title, builds a description/comments
 * pager and requests the bottom info that carries the like state. articleId stays empty until the
 * first header result, and the bottom-info reload, like toggle and comment submit all send it. A
 * like is a round trip: the tap sends the opposite of the stored state, and the like result
 * triggers a bottom-info reload that updates both the icon and the stored state.
 */
package com.fenvoza.univs.module.site.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import cn.jzvd.JzvdStd
import com.google.android.material.tabs.TabLayout
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.listener.ViewClickListener
import com.fenvoza.univs.module.artical.viewmodel.ArticalVModel
import com.fenvoza.univs.module.mine.adapter.PageAdapter
import com.fenvoza.univs.module.site.fragment.PlayingCommentFragment
import com.fenvoza.univs.module.site.fragment.PlayingDesFragment
import com.fenvoza.univs.thirdparty.pop.CommentBottomPopup
import com.fenvoza.univs.util.DialogUtils
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.addPageListener
import com.lxj.xpopup.XPopup

/**
 * Screen driven by ArticalVModel. Its views are fetched with findViewById at each use rather than
 * cached.
 */
class PlayingDetailActivity : BaseVMActivity<ArticalVModel>() {

    private lateinit var fragments: MutableList<Fragment>
    private lateinit var titles: MutableList<String>
    private lateinit var mAdapter: PageAdapter
    /**
     * Set from the first entry of each header result.
     */
    private var headerBean: ArticalHeaderInfoBean? = null
    /**
     * Latest bottom-info payload, replaced on every reload.
     */
    private var bottomBean: ArticalBottomInfoBean? = null
    lateinit var loadService: LoadService<*>
    /**
     * Mirrors the server's likeStatus from the last bottom-info result. The like click reads it to
     * decide which value to send.
     */
    private var liked: Boolean = false
    /**
     * The "address" extra with "zx//" removed. It is used for the first header request and for
     * LoadSir retries.
     */
    private var address: String = ""
    /**
     * Empty until a header result arrives. onResume checks this before reloading.
     */
    private var articleId = ""


    override fun initObserver() {
        // Wires every ViewModel observer for the screen: header info, comment submit, bottom info
        // and like results.
        viewModel.headerInfoResult.observe(this, Observer { state ->
            showViewState(state, loadService)
            handleResultOnlyActivity(state) {
                // With two or more entries, the first entry takes the second one's list. For
                // example, with [a, b], a.list becomes b.list. With a single entry it is left as
                // is.
                if (it.size > 1) {
                    it[0].list = it[1].list
                }
                // This is assigned before loadDetail because loadDetail sends articleId.
                articleId = it[0].id
                loadDetail()
                headerBean = it[0]
                headerBean?.let {
                    // The player is given the video path and an empty title string.
                    findViewById<JzvdStd>(R.id.video_player).setUp(it.videopath, "")
                    //封面
                    findViewById<JzvdStd>(R.id.video_player).posterImageView.loadCenterCrop(it.logofile)
                    //标题
                    findViewById<TextView>(R.id.txtTitle).text = it.title

                    // The tabs are rebuilt each time a header result arrives, including after a
                    // LoadSir retry.
                    setupTabs(it.catalogName, it.summary, it.id)
                }
            }
        })
        viewModel.submitCommentResult.observe(this, Observer { state ->
            handleResultOnlyActivity(state) {
                // The submit payload is shown as its string form.
                Toaster.show(it.toString())
            }
        })
        viewModel.bottomInfoResult.observe(this, Observer { state ->
            handleResultOnlyActivity(state) {
                bottomBean = it
                // This is stored so the next like tap can send the opposite value.
                liked = it.likeStatus
                //点赞状态
                if (it.likeStatus) {
                    findViewById<ImageView>(R.id.ivBottomZan).setImageResource(R.mipmap.ico_detail_zan_selected)
                } else {
                    findViewById<ImageView>(R.id.ivBottomZan).setImageResource(R.mipmap.ico_detail_zan_unselect)
                }
            }
        })
        viewModel.likeResult.observe(this, Observer { state ->
            handleResultOnlyActivity(state) {
                // The icon is not toggled locally. Reloading bottom info lets the server's
                // likeStatus update both liked and the icon.
                loadDetail()
            }
        })
    }

    private fun loadDetail() {
        viewModel.articalBottomInfo(UserSession.siteID, articleId)
    }

    override fun initViews() {
        // replace removes every "zx//" occurrence, not just a prefix. For example, "zx//abc"
        // becomes "abc", and "abc" passes through unchanged.
        address = if (intent.getStringExtra("address").contains("zx//")) {
            intent.getStringExtra("address").replace("zx//", "")
        } else {
            intent.getStringExtra("address")
        }
        LogUtil.logView(address)
        // The first header request is sent before LoadSir wraps the content view.
        viewModel.getArticalBaseInfo(address)
        // The LoadService wraps llContent. Its reload callback repeats the same header request
        // with the stored address.
        loadService = LoadSir.getDefault()
            //LoadSir外面披上一件舞衣，成为LoadService
            .register(findViewById<LinearLayout>(R.id.llContent)) {
                //在这里重新加载数据
                viewModel.getArticalBaseInfo(address)
            }
    }


    override fun onResume() {
        super.onResume()
        // Before the first header result, articleId is empty, so there is no article to reload
        // yet. After that, each resume refreshes the like state.
        if (articleId.length > 0) {
            loadDetail()
        }

    }

    /**
     * bindClicks calls the block with the id of the tapped view, which selects the branch below.
     */
    override fun initData() {
        //设置监听
        bindClicks(*arrayOf<View>(
            findViewById<ImageView>(R.id.ivBack),
            findViewById<ImageView>(R.id.ivMore),
            findViewById<ImageView>(R.id.ivBottomZan),
            findViewById<ImageView>(R.id.ivBottomShare),
            findViewById<LinearLayout>(R.id.llBottomComment)
        )) { id ->
            when (id) {
                R.id.ivBack -> finish()
                R.id.ivMore -> {
                    //更多
                    DialogUtils.showTopMoreDialog(this@PlayingDetailActivity, object : ViewClickListener {
                        override fun onClick(v: View) {
                            when (v.id) {
                                R.id.tvCollection -> {
                                    //收藏
                                    toNextPageNeedLogin {

                                    }
                                }
                                R.id.tvSize -> {
                                    //设置字体大小我，简单弹窗吧
                                    XPopup.Builder(this@PlayingDetailActivity).asCenterList("选择字号",
                                        arrayOf("小", "标准", "大", "特大"),
                                        null,
                                        UserSession.fontSize
                                    ) { _, _ -> }.show()

                                }
                                else -> {
                                }
                            }

                        }

                    })

                }
                R.id.ivBottomZan -> {
                    //点击赞
                    toNextPageNeedLogin {
                        //点赞或取消点赞
                        viewModel.likeOrUnlike(if (liked) "N" else "Y", articleId)
                    }
                }
                R.id.ivBottomShare -> {
                    DialogUtils.showShareDialog(this@PlayingDetailActivity, object : ViewClickListener {
                        override fun onClick(v: View) {
                            when (v.id) {
                            }
                        }
                    })
                }
                R.id.llBottomComment -> {
                    //评论
                    toNextPageNeedLogin {
                        val bottomPopup = CommentBottomPopup(this)
                        bottomPopup.setOnConfirmListener {
                            onConfirm { content ->
                                if (content.length > 0) {
                                    // The first argument is passed as an empty string, together
                                    // with the site id, article id and text.
                                    viewModel.submitComment("", UserSession.siteID, articleId, content)
                                }
                            }

                        }
                        // The builder hands its settings to the popup (asCustom); the popup is
                        // displayed by its own show call below.
                        XPopup.Builder(this).apply {
                            autoOpenSoftInput(true)
                            asCustom(bottomPopup)
                        }
                        bottomPopup.show()


                    }

                }
                else -> {

                }

            }
        }

    }


    /**
     * The titles and fragments lists are parallel, so index 0 is the description and index 1 is
     * the comments. Both are replaced on every call.
     */
    private fun setupTabs(catalogName: String, summary: String, id: String) {
        //初始化fragment和title
        titles = mutableListOf<String>().apply {
            add("简介")
            add("评论")
        }
        fragments = mutableListOf<Fragment>().apply {
            // The description page gets the catalog name and summary from the header bean.
            add(PlayingDesFragment.newInstance(catalogName, summary))
            // The comments page is keyed by the header bean's id.
            add(PlayingCommentFragment.newInstance(id))
        }

        // The adapter uses the activity's fragment manager with the freshly built lists.
        mAdapter = PageAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        // The tab strip is bound to the pager, so its tabs follow the adapter's pages and titles.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).addPageListener {
            onPageSelected = {

            }
        }

    }

    // layout resource of this screen
    override fun getLayoutId(): Int = R.layout.activity_playing_detail
}
