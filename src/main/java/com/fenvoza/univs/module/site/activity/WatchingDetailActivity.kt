/*
 * Shows a video content item fetched by address. The address from the intent drives a header
 * request, and the first entry of that result supplies the content id, the video URL played in the
 * player and the editor line. Once the content id is known, a bottom-info request fills in the
 * favorite, like and comment controls. Each successful favorite, unfavorite or like result, and
 * each resume, repeats that request so the icons follow the server state. The favorite and liked
 * flags kept here change only through bottom-info results, and the click handlers read them to
 * choose which request to send.
 */
package com.fenvoza.univs.module.site.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.jzvd.Jzvd
import cn.jzvd.JZDataSource
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.listener.ViewClickListener
import com.fenvoza.univs.module.artical.activity.CommentListActivity
import com.fenvoza.univs.module.artical.viewmodel.ArticalVModel
import com.fenvoza.univs.thirdparty.MyJzvd
import com.fenvoza.univs.thirdparty.pop.CommentBottomPopup
import com.fenvoza.univs.util.DialogUtils
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.setVisibleIf
import com.fenvoza.univs.utils.ext.makeVisible
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

class WatchingDetailActivity : BaseVMActivity<ArticalVModel>() {
    override fun getLayoutId() = R.layout.activity_watching_detail

    private var headerInfo: ArticalHeaderInfoBean? = null
    private var bottomInfo: ArticalBottomInfoBean? = null
    /**
     * Rebuilt on each header result with a single URL_DEFAULT entry for the video path, which
     * becomes the player's data source map.
     */
    lateinit var settingMap: LinkedHashMap<String, String>
    /**
     * Wraps rlContent so showViewState can swap in state pages; its retry callback repeats the
     * header request with the same address.
     */
    lateinit var loadService: LoadService<*>
    /**
     * Mirrors favoritesStatus from the last bottom-info result; the favorite button uses it to
     * choose between unFavorite and addFavorite.
     */
    private var favorite = false
    private var liked = false
    private var address = ""
    /**
     * Empty until the first header result arrives; loadContent sends whatever value it holds at
     * the time of the call.
     */
    private var contentId = ""

    override fun initViews() {
        // Every occurrence of zx// is removed from the address, not only a leading one; an address
        // without it is kept as it is.
        if(intent.getStringExtra("address").contains("zx//")){
            address = intent.getStringExtra("address").replace("zx//","")
        }else{
            address = intent.getStringExtra("address")
        }
        LogUtil.logView(address)
        // The header request is sent before the LoadSir registration below, and its result arrives
        // through headerInfoResult in initObserver.
        viewModel.getArticalBaseInfo(address)
        loadService = LoadSir.getDefault().register(findViewById<RelativeLayout>(R.id.rlContent)) {
            ///重试
            viewModel.getArticalBaseInfo(address)
        }
    }

    override fun initData() {
        val views = arrayOf<View>(
            findViewById<ImageView>(R.id.ivBack),
            findViewById<ImageView>(R.id.ivMore), findViewById<ImageView>(R.id.ivBottomShare),
            findViewById<LinearLayout>(R.id.llBottomComment),
            findViewById<ImageView>(R.id.ivBottomFavorite),
            findViewById<ImageView>(R.id.ivBottomZan),
            findViewById<FrameLayout>(R.id.flComment)
        )
        // One listener serves all seven views and switches on the clicked view's id.
        bindClicks(*views) {
            when (it) {
                R.id.ivBack -> {
                    finish()
                }
                R.id.ivBottomShare -> {
                    DialogUtils.showShareDialog(this, object : ViewClickListener {
                    override fun onClick(v: View) {
                        when (v.id) {
                            R.id.tvReport -> {
                            }
                        }
                    }
                })

                }
                R.id.ivMore -> {
                    ///更多
                    DialogUtils.showTopMoreDialog(this, object : ViewClickListener {
                        override fun onClick(v: View) {
                            when (v.id) {
                                R.id.atTvFontSize -> {
                                    ///字号
                                    val dialogBuilder = XPopup.Builder(this@WatchingDetailActivity)
                                    dialogBuilder.asCenterList(
                                        "选择字号", arrayOf("小", "标准", "大", "特大"), null,
                                        UserSession.fontSize,
                                        object : OnSelectListener {
                                            override fun onSelect(
                                                index: Int,
                                                title: String
                                            ) {

                                            }
                                        })
                                        .show()

                                }
                                R.id.atTvStar -> {
                                    toNextPageNeedLogin {

                                    }

                                }
                            }
                        }
                    })

                }
                R.id.flComment -> {
                    // The comment list opens only after a header has loaded; bottomInfo is passed
                    // as it stands and is still null if the bottom request has not returned yet.
                    headerInfo?.run {
                        startActivity(Intent(this@WatchingDetailActivity,CommentListActivity::class.java).putExtra("contentId",contentId).putExtra("headerInfo",headerInfo).putExtra("bottomInfo",bottomInfo))
                    }
                }
                R.id.ivBottomFavorite -> {
                    ///收藏
                    toNextPageNeedLogin {
                        // The choice uses the cached flag, so taps made before the bottom info
                        // refreshes send the same request again.
                        if (favorite) {
                            viewModel.unFavorite(favType = "Content", contentId = contentId)
                        } else {
                            viewModel.addFavorite(favType = "Content", contentId = contentId)
                        }
                    }
                }
                R.id.llBottomComment -> {
                    ///评论
                    toNextPageNeedLogin {
                        val popup = CommentBottomPopup(this@WatchingDetailActivity)
                        popup.setOnConfirmListener {
                            onConfirm { content -> ///提交评论
                                if (content.isNotEmpty()) {
                                    viewModel.submitComment("", UserSession.siteID, contentId, content)
                                }
                            }
                        }
                        // The builder is set to open the soft keyboard and is given the popup
                        // through asCustom before the popup itself is shown.
                        val dialog = XPopup.Builder(this@WatchingDetailActivity)
                        dialog.autoOpenSoftInput(true)
                        dialog.asCustom(popup)
                        popup.show()
                    }

                }
                R.id.ivBottomZan -> {
                    toNextPageNeedLogin {
                        // Sends the opposite of the cached state: N when the item is already liked
                        // and Y otherwise; the icon changes only once likeResult triggers a fresh
                        // bottom-info load.
                        viewModel.likeOrUnlike(if (liked) "N" else "Y", contentId)
                    }
                }
            }
        }
    }



    override fun initObserver() {
        viewModel.headerInfoResult.observe(this, Observer { it ->
            showViewState(it, loadService)
            handleResultOnlyActivity(it) {
                // When the result has two or more entries, the second entry's list is copied onto
                // the first, and only the first entry is used from here on. For example, with a
                // two-entry result, entry 0 is shown carrying entry 1's list.
                if (it.size > 1) {
                    it[0].list = it[1].list
                }
                // contentId must be assigned before loadContent runs, because loadContent reads it
                // for the bottom-info request.
                contentId = it[0].id
                loadContent()
                headerInfo = it[0]
                headerInfo?.let { header ->
                    settingMap = LinkedHashMap<String, String>()
                    // The data source gets one URL_DEFAULT entry pointing at videopath and an
                    // empty title, and it loops playback.
                    settingMap.put("URL_DEFAULT", header.videopath)
                    val jzDataSource = JZDataSource(settingMap, "");
                    jzDataSource.looping = true;
                    // The player is set up in normal screen mode and started right away, each time
                    // a header result arrives.
                    findViewById<MyJzvd>(R.id.video_player).setUp(jzDataSource, Jzvd.SCREEN_NORMAL);
                    findViewById<MyJzvd>(R.id.video_player).startVideo();
                    Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
                    // A null editor shows as empty text.
                    findViewById<TextView>(R.id.txtEditor).text = header.editor ?: ""
                }
            }
        })
        viewModel.bottomInfoResult.observe(this, Observer { result ->
            handleResultOnlyActivity(result) {
                // Cached so that the favorite and like handlers and the comment-list launch see
                // the latest server state.
                bottomInfo = it
                favorite = it.favoritesStatus
                liked = it.likeStatus
                if (it.favoritesStatus) {
                    findViewById<ImageView>(R.id.ivBottomFavorite).setImageResource(R.mipmap.ico_detail_favorite_selected)
                } else {
                    findViewById<ImageView>(R.id.ivBottomFavorite).setImageResource(R.mipmap.ico_detail_favorite_unselect)
                }
                if (it.likeStatus) {
                    findViewById<ImageView>(R.id.ivBottomZan).setImageResource(R.mipmap.ico_detail_zan_selected)
                } else {
                    findViewById<ImageView>(R.id.ivBottomZan).setImageResource(R.mipmap.ico_detail_zan_unselect)
                }
                findViewById<LinearLayout>(R.id.llBottomComment).setVisibleIf(it.displayCommentButton)
                // The count view is made visible only when there is at least one comment; with
                // zero comments it keeps whatever visibility it already had.
                if (it.commentCount > 0) {
                    findViewById<TextView>(R.id.txtBottomCommentCount).makeVisible()
                    findViewById<TextView>(R.id.txtBottomCommentCount).text = it.commentCount.toString()
                }
            }
        })
        viewModel.submitCommentResult.observe(this, Observer { result ->
            handleResultOnlyActivity(result, onSuccess = {
              });
        })
        // Favorite, unfavorite and like successes all reload the bottom info instead of flipping
        // the icons locally.
        viewModel.addFavoriteResult.observe(this, Observer { result ->
            handleResultOnlyActivity(result, onSuccess = {
                loadContent()///刷新底部状态
            });
        })
        viewModel.unFavoriteResult.observe(this, Observer { result ->
            handleResultOnlyActivity(result, onSuccess = {
                loadContent()
            });
        })
        viewModel.likeResult.observe(this, Observer { result ->
            handleResultOnlyActivity(result, onSuccess = {
                loadContent()
            });
        })
    }


    /**
     * Requests the bottom info for the current siteID and contentId; the result lands in
     * bottomInfoResult.
     */
    private fun loadContent() {
        viewModel.articalBottomInfo(UserSession.siteID, contentId)
    }



    /**
     * The back press is consumed whenever Jzvd.backPress() returns true; otherwise the activity
     * handles it as usual.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Jzvd.releaseAllVideos() runs after the base class teardown, each time this activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()
        // Skips the refresh until the first header result has set contentId, for example on the
        // first resume right after the activity is created.
        if (contentId.isNotEmpty()) {
            loadContent()
        }
    }
}
