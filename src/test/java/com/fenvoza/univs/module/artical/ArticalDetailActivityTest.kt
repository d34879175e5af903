/*
 * Drives ArticalDetailActivity against the test server. It covers an article's header, content and
 * related list, and the bottom bar's login, favourite and like buttons. It also covers the images
 * the page's script hands over, the comment rows, and the more and share sheets. The article
 * helper starts the screen with a JSON link as the address extra. pageLoaded fakes the WebView
 * finishing its page, which is what requests the comments. Icons are compared by the resource id
 * their drawable was built from, and each click's started intent is read back from the activity's
 * shadow.
 */
package com.fenvoza.univs.module.artical

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.artical.activity.CommentDetailActivity
import com.fenvoza.univs.module.artical.activity.ImageViewPagerActivity
import com.fenvoza.univs.module.artical.activity.VoteActivity
import com.fenvoza.univs.module.artical.view.JsRelation
import com.fenvoza.univs.module.mine.activity.LoginActivity
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.util.UserSession
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ArticalDetailActivityTest {

    @get:Rule
    val server = ServerRule()

    /** As ArticleNavigator opens an Article item: its json link under "address". */
    private fun article(path: String) = start(ArticalDetailActivity::class.java, "address" to JSON + path)

    /** The header's WebView reports the content page loaded (the comments are asked for then). */
    private fun pageLoaded(a: Activity): WebView {
        val web = a.findViewById<WebView>(R.id.webView)
        // Robolectric's WebView loads no page, so the test calls the client's onPageFinished
        // itself to set off the comment request.
        shadowOf(web).webViewClient.onPageFinished(web, "about:blank")
        AppHost.settle()
        return web
    }

    @Test
    fun anArticleShowsItsHeaderAndContent_loggingInFromItsBottomBarReloadsTheBar_andItsImagesAndRelatedItemsOpen() {
        val a = article("yw/jy/c1004.json")
        assertTrue(AppHost.texts(a.window.decorView).containsAll(listOf(
            "高校图书馆延长开放时间", "赵雪", "2024-08-29 08:20:00", "责任编辑: 刘编辑", "图书馆,开学季", "相关推荐")))
        val web = a.findViewById<WebView>(R.id.webView)
        // The article body is handed to the WebView as data with a base URL, not as an address to
        // load.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("多所高校图书馆延长开放至晚上十一点。"))

        // logged out, the favourite button opens the login page; the login there reloads the bar
        val favorite = a.findViewById<ImageView>(R.id.ivBottomFavorite)
        // The icon ids are compared as raw numbers; the reload after login is seen by the value
        // before login differing from the value after it.
        assertEquals(2131558464, favorite.icon())
        favorite.performClick()
        // The login page is started from the intent the favourite click produced, so it gets the
        // extras the app gave it.
        val login = start(started(a, LoginActivity::class.java))
        login.findViewById<EditText>(R.id.etName).setText("13800138000")
        login.findViewById<EditText>(R.id.etPwd).setText("univs2024")
        login.window.decorView.tap(R.id.btnLogin)
        assertEquals(2131558463, favorite.icon()) // the member keeps this article among the favourites

        // A second tap on the favourite switches it back, and the icon returns to its earlier
        // value.
        a.window.decorView.tap(R.id.ivBottomFavorite)
        assertEquals(2131558464, favorite.icon())
        a.window.decorView.tap(R.id.ivBottomZan)
        assertEquals(2131558474, a.findViewById<ImageView>(R.id.ivBottomZan).icon())

        // the content page's script hands over its images and a tapped one
        pageLoaded(a)
        val js = shadowOf(web).getJavascriptInterface("nativeAndJs") as JsRelation
        // The script hands the image URLs over as one string, each URL ended by a semicolon; the
        // empty part after the last semicolon is not counted, so the viewer gets two.
        js.getImgArray("http://www.univs.cn/media/p1.png;http://www.univs.cn/media/p2.png;")
        js.openImg("http://www.univs.cn/media/p2.png")
        val viewer = started(a, ImageViewPagerActivity::class.java)
        // The tapped URL is the second in the list, so the viewer opens at position 1.
        assertEquals(1, viewer.getIntExtra("position", -1))
        assertEquals(2, viewer.getStringArrayListExtra("mImageUrls")!!.size)

        a.findViewById<RecyclerView>(R.id.recycleRelate).row(0).tap(R.id.rlLayout)
        // A related row opens another article whose address is on the same JSON server.
        assertTrue(started(a, ArticalDetailActivity::class.java).getStringExtra("address")!!.startsWith(JSON))
    }

    @Test
    fun theCommentRowsReplyLikeReportAndOpenTheThreadThroughTheIdsTheirLayoutsHave() {
        storeLogin()
        // A reply to comment 101 is posted before the screen opens, so the thread already holds it
        // when the rows load.
        postComment("101", "1001", "第三条回复")
        val a = article("yw/sz/c1001.json")
        pageLoaded(a)
        val rv = a.findViewById<RecyclerView>(R.id.rvComment)

        // the newest comment first: 学长's, with its admin reply
        rv.row(1).tap(R.id.txtParentZanCount)
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        // row(1) is fetched again after settling, so the check reads the row as it is bound after
        // the like.
        assertEquals("1", rv.row(1).findViewById<TextView>(R.id.txtParentZanCount).text.toString())
        rv.row(1).tap(R.id.txtVote)
        started(a, VoteActivity::class.java).let {
            assertEquals("Comment", it.getStringExtra("source"))
            assertEquals("104", it.getStringExtra("contentId"))
        }
        rv.row(1).tap(R.id.tv_reply)
        // The reply popup's hint names the author being answered; send reads the hint before it
        // types.
        assertEquals("回复学长", send(a, "谢谢提醒"))
        assertTrue(replies("1001", "104").any { it.content == "谢谢提醒" })

        // 路人甲's comment: the like and report buttons of its first reply, and the whole thread
        val reply = rv.row(2).findViewById<RecyclerView>(R.id.recycleReply).row(0)
        reply.tap(R.id.txtZanCount)
        // The like is checked on the server's reply list, not on the screen.
        assertTrue(replies("1001", "101").first { it.id == 102 }.hasZan)
        reply.tap(R.id.txtVote)
        assertEquals("102", started(a, VoteActivity::class.java).getStringExtra("contentId"))
        rv.row(2).tap(R.id.tv_show_more)
        // The thread screen receives the whole comment bean as a Serializable extra, not just its
        // id.
        assertEquals(101, (started(a, CommentDetailActivity::class.java).getSerializableExtra("bean") as CommentBean).id)
    }

    @Test
    fun theMoreSheetSetsTheFontSizeAndReportsTheArticle_andTheShareSheetOpens() {
        storeLogin()
        val a = article("yw/sz/c1001.json")
        a.window.decorView.tap(R.id.ivMore)
        // In the more sheet, tv_sixth leads to the font size choice and tv_eighth, used below,
        // opens the report screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sixth).performClick()
        AppHost.settle()
        a.window.decorView.tapText("大")
        // The chosen size is stored in UserSession as 2 and applied to the WebView as a text zoom
        // of 120.
        assertEquals(2, UserSession.fontSize)
        assertEquals(120, a.findViewById<WebView>(R.id.webView).settings.textZoom)

        a.window.decorView.tap(R.id.ivMore)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_eighth).performClick()
        started(a, VoteActivity::class.java).let {
            // A report on the article carries source Content and the article's id, while a comment
            // report carries Comment and the comment's id.
            assertEquals("Content", it.getStringExtra("source"))
            assertEquals("1001", it.getStringExtra("contentId"))
        }

        a.window.decorView.tap(R.id.ivBottomShare)
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share.isShowing)
        // The share sheet lists its four targets by label.
        assertTrue(AppHost.texts(share.window!!.decorView).containsAll(listOf("微信", "朋友圈", "QQ", "微博")))
    }
}
