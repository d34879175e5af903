/*
 * Opens VideoDetailActivity for a video item and checks that the player gets the item's file URL.
 * It also checks that the title, summary, play-count line and related list are shown. It then
 * drives like, favourite, commenting, and replying to, liking and reporting a comment, and reports
 * the video from the more sheet. All actions run as the user stored by storeLogin. Results are
 * checked on the screen, in toasts, in started intents and on the server's comment lists.
 */
package com.fenvoza.univs.module.artical

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.artical.activity.VideoDetailActivity
import com.fenvoza.univs.module.artical.activity.VoteActivity
import com.fenvoza.univs.storeLogin
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoDetailActivityTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun aVideoGivesThePlayerItsFileAndShowsItsDetails_andLikeFavouriteCommentReplyAndReportWork() {
        storeLogin()
        val a = start(VideoDetailActivity::class.java, "address" to JSON + "sp/wsp/c1008.json")
        assertEquals("http://www.univs.cn/media/v1008.mp4",
            a.findViewById<Jzvd>(R.id.video_player).jzDataSource.currentUrl.toString())
        val texts = AppHost.texts(a.window.decorView)
        assertTrue(texts.containsAll(listOf("一分钟看懂新生报到", "新生报到流程全解。", "相关推荐")))
        // The play count can vary, so only the line's fixed start and end are checked.
        assertTrue(texts.any { it.startsWith("原创视频:") && it.endsWith("次播放") })

        // each successful like or favourite reloads the bottom bar
        a.window.decorView.tap(R.id.ivBottomZan)
        assertEquals(2131558474, a.findViewById<ImageView>(R.id.ivBottomZan).icon())
        a.window.decorView.tap(R.id.ivBottomFavorite)
        assertEquals(2131558463, a.findViewById<ImageView>(R.id.ivBottomFavorite).icon())

        a.window.decorView.tap(R.id.llBottomComment)
        send(a, "讲得很清楚")
        val rv = a.findViewById<RecyclerView>(R.id.rvComment)
        // Row 1 is comment 105, as the reply and report checks below confirm.
        rv.row(1).tap(R.id.tv_reply)
        assertEquals("回复新生小王", send(a, "同感"))
        assertTrue(comments("1008").any { it.content == "讲得很清楚" })
        assertTrue(replies("1008", "105").any { it.content == "同感" })

        rv.row(1).tap(R.id.txtParentZanCount)
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        rv.row(1).tap(R.id.txtVote)
        assertEquals("105", started(a, VoteActivity::class.java).getStringExtra("contentId"))
        a.window.decorView.tap(R.id.ivMore)
        // tv_eighth in the more sheet opens the report screen for the video itself.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_eighth).performClick()
        started(a, VoteActivity::class.java).let {
            assertEquals("Content", it.getStringExtra("source"))
            assertEquals("1008", it.getStringExtra("contentId"))
        }
    }
}
