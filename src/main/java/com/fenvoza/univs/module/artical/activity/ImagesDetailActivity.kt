/*
 * Shows a swipeable gallery of images for one content item, with a page counter, a caption per
 * image and a bottom bar for favorite, like, comment and share. initViews sets up the image viewer
 * and asks the view model for the gallery by address. initObserver handles the replies: the images
 * result stores contentId and detailInfo and calls reloadContent, which fetches the bottom-bar
 * state. Each favorite, unfavorite or like result calls reloadContent again, so the icons are
 * redrawn from the server reply and never toggled locally. initData wires the clicks, which read
 * the favoritesStatus, likeStatus and contentId fields set by those observers.
 */
package com.fenvoza.univs.module.artical.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.bean.ImageDetailInfoBean
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.data.observe.handleStringResultActivity
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.listener.ViewClickListener
import com.fenvoza.univs.module.artical.viewmodel.ArticalVModel
import com.fenvoza.univs.module.mine.activity.LoginActivity
import com.fenvoza.univs.thirdparty.glide.GlideImageLoader
import com.fenvoza.univs.thirdparty.imageviewer.ImageDrawee
import com.fenvoza.univs.thirdparty.imageviewer.ImageViewer
import com.fenvoza.univs.thirdparty.imageviewer.listener.ImageLoadListener
import com.fenvoza.univs.thirdparty.imageviewer.listener.ImageLongClickListener
import com.fenvoza.univs.thirdparty.imageviewer.listener.ImagePageListener
import com.fenvoza.univs.thirdparty.pop.CommentBottomPopup
import com.fenvoza.univs.util.DialogUtils
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeInvisible
import com.fenvoza.univs.utils.ext.setVisibleIf
import com.fenvoza.univs.utils.ext.makeVisible
import kotlinx.android.synthetic.main.activity_images_detail.*

class ImagesDetailActivity : BaseVMActivity<ArticalVModel>() {

    override fun getLayoutId() = R.layout.activity_images_detail

    // Set only when the images result succeeds; the page listener reads it for captions and the
    // comment-list click reads its title.
    private var detailInfo: ImageDetailInfoBean? = null

    // Copied from the latest bottom-info result and never flipped locally; the favorite click
    // picks unFavorite or addFavorite from it.
    private var favoritesStatus = false
    // The like click sends "N" when this is true and "Y" otherwise.
    private var likeStatus = false
    // Passed unchanged to CommentListActivity as the "bottomInfo" extra.
    private var bottomInfo: ArticalBottomInfoBean? = null

    private var address = ""
    // Stays empty until the images result arrives; onResume checks for an empty value to skip a
    // reload before the first load.
    private var contentId = ""
    override fun initViews() {
         // strip the "zx//" prefix from the address
         address = if(intent.getStringExtra("address").contains("zx//")){
             intent.getStringExtra("address").replace("zx//","")
         }else{
             intent.getStringExtra("address")
         }

        // One builder chain sets the indicator, the Glide loader and three listeners before any
        // URLs are given to the viewer.
        imageViewer.setShowIndicator(true)
            .setImageLoader(GlideImageLoader())
            .setOnImageLongClickListener(object: ImageLongClickListener {
                override fun onLongClick(position: Int, drawee: ImageView?): Boolean {
                    // The bars are toggled only while the viewer reports STATUS_WATCHING; true is
                    // returned in every case, so the long press is always consumed.
                    if (imageViewer.viewStatus == ImageViewer.STATUS_WATCHING) {
                        animateToolbar()
                    }
                    return true
                }

            })
            .setOnImagePageListener(object : ImagePageListener {

                override fun onPageSelected(position: Int) {
                    LogUtil.logView(""+position)
                    top_toolbar.visibility = View.VISIBLE
                    bottom_toolbar.visibility = View.VISIBLE
                    // With the flag true, animateToolbar slides the bars and clears the flag,
                    // so every page change resets the bars to one fixed position.
                    if (isToolbarShown) {
                        animateToolbar()
                    }
                }
            })
            .setOnImageLoadListener(object : ImageLoadListener {
                override fun onPageChanged(position: Int, drawee: ImageDrawee?) {
                    // Pads the 1-based page number to two digits: position 0 shows "01", position
                    // 9 shows "10", position 11 shows "12".
                    txtNowPst.text = run {
                        if (position + 1 < 10) {
                            "0${position + 1}"
                        } else {
                            (position + 1).toString()
                        }
                    }
                    // Each image's own info is used as the caption; when that text is empty, the
                    // gallery summary is shown instead.
                    txtImageDes.text = if (detailInfo?.list!![position].info.isEmpty()) {
                        detailInfo?.summary
                    } else {
                        detailInfo?.list!![position].info
                    }
                }

            })

        // Sets the counter before any page event fires, matching the position 0 that is set when
        // the images load.
        txtNowPst.text = "01"

        // The reply arrives in imagesResult, which fills the viewer and starts the bottom-info
        // fetch.
        viewModel.getImagesDetailBaseInfo(address)
    }

    override fun initObserver() {
        viewModel.apply {

            // On success, this observer and the two below refetch bottom info instead of changing
            // icons themselves, so the icons match the server state.
            addFavoriteResult.observe(this@ImagesDetailActivity, Observer {
                this@ImagesDetailActivity.handleResultOnlyActivity(it) {
                    reloadContent()
                }
            })

            unFavoriteResult.observe(this@ImagesDetailActivity, Observer {
                this@ImagesDetailActivity.handleResultOnlyActivity(it) {
                    reloadContent()
                }
            })

            likeResult.observe(this@ImagesDetailActivity, Observer {
                this@ImagesDetailActivity.handleResultOnlyActivity(it) {
                    reloadContent()
                }
            })

            // Applies the bottom-bar state: it stores the object and both flags, then picks each
            // icon from its flag and shows the comment button only when displayCommentButton is
            // set.
            bottomInfoResult.observe(this@ImagesDetailActivity, Observer {
                this@ImagesDetailActivity.handleResultOnlyActivity(it) { result ->
                    bottomInfo = result
                    favoritesStatus = result.favoritesStatus
                    likeStatus = result.likeStatus
                    if (result.favoritesStatus) {
                        ivBottomFavorite.setImageResource(R.drawable.ic_favorite_blue)
                    } else {
                        ivBottomFavorite.setImageResource(R.drawable.ic_favorite_unblue)
                    }
                    if (result.likeStatus) {
                        ivBottomZan.setImageResource(R.drawable.ic_good_blue)
                    } else {
                        ivBottomZan.setImageResource(R.drawable.ic_good)
                    }
                    llBottomComment.setVisibleIf(result.displayCommentButton)
                    // The count label is made visible and filled only when the count is positive;
                    // this branch does nothing for a count of zero.
                    if (result.commentCount > 0) {
                        txtBottomCommentCount.makeVisible()
                        txtBottomCommentCount.text = result.commentCount.toString()
                    }
                }
            })

            // handleStringResultActivity takes a success lambda and a failure lambda; on success
            // only the first element of the list is used.
            imagesResult.observe(this@ImagesDetailActivity, Observer {
                this@ImagesDetailActivity.handleStringResultActivity(it, {
                    val data = it[0]
                    contentId = data.id
                    // Runs right after contentId is assigned, because articalBottomInfo needs that
                    // id.
                    reloadContent()
                    detailInfo = data
                    val images = ArrayList<String>()
                    // Image paths are collected in list order, so a viewer position equals the
                    // list index that onPageChanged uses for captions.
                    for (i in 0..data.list.size - 1) {
                        images.add(data.list[i].imagepath)
                    }
                    imageViewer.setImageUrls(images)
                        .setCurrentPosition(0)
                    // The total gets the same padding as the counter: 3 images show "03", 12 show
                    // "12".
                    txtTotal.text = if (data.list.size < 10) {
                        "0${data.list.size}"
                    } else {
                        "${data.list.size}"
                    }
                    // The first caption is set here because onPageChanged does not fire for the
                    // initial page.
                    txtImageDes.text =  if (data.list[0].info.isEmpty()) {
                        detailInfo?.summary
                    } else {
                        data.list[0].info
                    }
                    txtTag.text = data.catalogName
                    imageViewer.makeVisible()
                    bottom_toolbar.makeVisible()
                }, {
                    // On failure the viewer and bottom bar are hidden and the message is shown as
                    // a toast.
                    imageViewer.makeInvisible()
                    bottom_toolbar.makeInvisible()
                    Toaster.show(it)
                })
            })

            submitCommentResult.observe(this@ImagesDetailActivity, Observer {
                // The success handler is empty, so the bottom bar is not refetched after a
                // comment.
                this@ImagesDetailActivity.handleResultOnlyActivity(it) {

                }
            })
        }
    }

    // The font size dialog preselects UserSession.fontSize, but this callback ignores the choice.
    private object EmptyOptionCallback : OnSelectListener {
        override fun onSelect(
            which: Int,
            text: String
        ) {

        }
    }

    // Key events go to the image viewer first; the activity's default handling, such as Back, runs
    // only when the viewer returns false.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var result = imageViewer.onKeyDown(keyCode, event)
        if (!result) {
            result = super.onKeyDown(keyCode, event)
        }
        return result
    }

    override fun onResume() {
        super.onResume()
        // Refetches the bottom bar each time the screen returns to the front, once contentId is
        // known.
        if (contentId.isNotEmpty()) {
            reloadContent()
        }
    }

    override fun initData() {

        // Each listed view gets one shared handler that receives the clicked view's id.
        bindClicks(
            *arrayOf(
                ivBottomZan,
                ivBottomFavorite,
                ivBack,
                ivMore,
                llBottomComment,
                ivBottomShare,
                flComment
            )
        ) {
            when (it) {
                R.id.ivMore -> {
                    DialogUtils.showTopMoreDialog(
                        this@ImagesDetailActivity,
                        object : ViewClickListener {
                            override fun onClick(v: View) {
                                when (v.id) {
                                    // Opens a font-size list with UserSession.fontSize
                                    // preselected.
                                    R.id.tv_sixth -> {
                                        XPopup.Builder(this@ImagesDetailActivity)
                                            .asCenterList(
                                                "选择字号",
                                                arrayOf("小", "标准", "大", "特大"),
                                                null,
                                                UserSession.fontSize,
                                                EmptyOptionCallback
                                            )
                                            .show()
                                    }
                                    R.id.tv_eighth -> {
                                        // With no authorization, the voting screen is replaced by
                                        // the login screen; otherwise VoteActivity gets source
                                        // "Content" and this contentId.
                                        if (UserSession.authorization.isNullOrEmpty()) {
                                            startActivity(
                                                Intent(
                                                    this@ImagesDetailActivity,
                                                    LoginActivity::class.java
                                                )
                                            )
                                        } else {
                                            startActivity(
                                                Intent(
                                                    this@ImagesDetailActivity,
                                                    VoteActivity::class.java
                                                ).putExtra(
                                                    "source",
                                                    "Content"
                                                )
                                            .putExtra("contentId",contentId)
                                            )
                                        }
                                    }
                                }
                            }
                        })
                }
                R.id.ivBottomFavorite -> {
                    // A null or empty authorization sends the user to LoginActivity and makes no
                    // view-model call.
                    if (UserSession.authorization.isNullOrEmpty()) {
                        startActivity(Intent(this@ImagesDetailActivity, LoginActivity::class.java))
                    } else {
                        if (favoritesStatus) {
                            viewModel.unFavorite("Content", contentId)
                        } else {
                            viewModel.addFavorite("Content", contentId)
                        }
                    }
                }
                R.id.ivBottomZan -> {
                    if (UserSession.authorization.isNullOrEmpty()) {
                        startActivity(Intent(this@ImagesDetailActivity, LoginActivity::class.java))
                    } else {
                        viewModel.likeOrUnlike(
                            if (likeStatus) "N" else "Y",
                            contentId
                        )
                    }
                }
                R.id.llBottomComment -> {
                    // The popup is created and shown only inside the toNextPageNeedLogin block.
                    toNextPageNeedLogin {
                        val commentPop = CommentBottomPopup(this@ImagesDetailActivity)
                        commentPop.setOnConfirmListener {
                            onConfirm {
                                // An empty comment is not submitted; the first argument is always
                                // passed as an empty string.
                                if (it.length > 0) {
                                    viewModel.submitComment(
                                        "",
                                        UserSession.siteID,
                                        contentId,
                                        it
                                    )
                                }
                            }
                        }
                        // The builder applies its settings, such as opening the soft keyboard, to
                        // commentPop; the popup is then opened by its own show call.
                        XPopup.Builder(this@ImagesDetailActivity)
                            .autoOpenSoftInput(true)
                            .asCustom(commentPop)
                        commentPop.show()
                    }
                }
                R.id.flComment -> {
                    val headerInfo = ArticalHeaderInfoBean()
                    // Only the title is filled on the header object passed to the comment list.
                    headerInfo.title = detailInfo?.title!!
                    startActivity(Intent(this@ImagesDetailActivity, CommentListActivity::class.java).putExtra("contentId", contentId).putExtra(
                            "headerInfo",
                            headerInfo
                        ).putExtra("bottomInfo", bottomInfo))
                }
                R.id.ivBottomShare -> {
                    DialogUtils.showShareDialog(this@ImagesDetailActivity, object : ViewClickListener {
                        override fun onClick(v: View) {
                            // no share option is handled here
                            when (v.id) {
                            }
                        }
                    })
                }
                R.id.ivBack -> {
                    // The back icon hands off to imageViewer.close() instead of calling finish
                    // here.
                    imageViewer.close()
                }
            }
        }

    }

    // Requests bottom info for the current site and contentId; the reply arrives in
    // bottomInfoResult.
    private fun reloadContent() {
        viewModel.articalBottomInfo(UserSession.siteID, contentId)
    }


    // False while the bars are at their layout positions; the first toggle slides them off-screen
    // and sets it to true.
    private var isToolbarShown = false

    // Uses translationYBy, which moves the bars relative to where they are, so calls must
    // alternate: a 120 px top bar goes from 0 to -120 and back to 0.
    private fun animateToolbar() {
        if (isToolbarShown) {
            // This branch undoes the earlier slide: the top bar moves down by its height and the
            // bottom bar moves up by its height.
            top_toolbar.animate().setInterpolator(FastOutSlowInInterpolator())
                .translationYBy(top_toolbar.measuredHeight.toFloat()).start()
            bottom_toolbar.animate()
                .translationYBy(-bottom_toolbar.measuredHeight.toFloat())
                .setInterpolator(FastOutSlowInInterpolator()).start()
        } else {
            // This branch slides the top bar up and the bottom bar down, each by its own measured
            // height, taking both out of view.
            top_toolbar.animate().setInterpolator(FastOutSlowInInterpolator())
                .translationYBy(-top_toolbar.measuredHeight.toFloat())
                .start()
            bottom_toolbar.animate()
                .setInterpolator(FastOutSlowInInterpolator())
                .translationYBy(bottom_toolbar.measuredHeight.toFloat()).start()
        }
        // The flag flips after both animations start, so the next call takes the other branch.
        isToolbarShown = !isToolbarShown
    }
}
