/*
 * Checks CommentListActivity, reached from an article's comment button. It shows the total and the
 * article title, and pages 21 comments at 20 a page. Its rows can reply, like, report and open a
 * thread. The second case starts the list with null header and bottom extras and checks that it
 * still loads the comments by content id.
 */
package com.fenvoza.univs.module.artical

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.bean.CommentBean
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.artical.activity.CommentDetailActivity
import com.fenvoza.univs.module.artical.activity.CommentListActivity
import com.fenvoza.univs.module.artical.activity.VoteActivity
import com.fenvoza.univs.storeLogin
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommentListActivityTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun allCommentsOfAnItemPageIn_andACommentCanBeRepliedLikedReportedAndOpened() {
        storeLogin()
        // 21 top-level comments (parent "") are one more than a page, so the last one has to come
        // from a second request.
        for (i in 1..21) postComment("", "1014", "评论$i")
        // The list comes back newest first, so first() is the last comment posted, and the replies
        // go to it.
        val newest = comments("1014").first().id.toString()
        for (i in 1..3) postComment(newest, "1014", "回复$i")
        val detail = start(ArticalDetailActivity::class.java, "address" to JSON + "xy/c1014.json")
        detail.window.decorView.tap(R.id.flComment)
        // The list screen is started from the intent the comment button produced, so it carries
        // the article's extras.
        val a = start(started(detail, CommentListActivity::class.java))
        assertTrue(AppHost.texts(a.window.decorView).containsAll(listOf("全部评论（ 21 ）", "校园马拉松报名开启", "评论21")))

        val rv = a.findViewById<RecyclerView>(R.id.rvComment)
        rv.scrollToPosition(21) // the row after the first page of 20 asks for the next page
        AppHost.settle()
        // The oldest comment ends the list at row 21, with row 0 above the comments.
        assertEquals("评论1", rv.row(21).findViewById<TextView>(R.id.tv_content).text.toString())

        rv.row(1).tap(R.id.tv_reply)
        // The hint names the author of the newest comment, which row 1 shows.
        assertEquals("回复小北", send(a, "回复4"))
        assertTrue(replies("1014", newest).any { it.content == "回复4" })
        rv.row(1).tap(R.id.txtParentZanCount)
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        assertEquals("1", rv.row(1).findViewById<TextView>(R.id.txtParentZanCount).text.toString())
        rv.row(1).tap(R.id.txtVote)
        assertEquals(newest, started(a, VoteActivity::class.java).getStringExtra("contentId"))
        rv.row(1).tap(R.id.tv_show_more)
        assertEquals(newest, (started(a, CommentDetailActivity::class.java).getSerializableExtra("bean") as CommentBean).id.toString())
    }

    @Test
    fun theListOpensWithoutTheHeaderAndBottomInfoACallerHasNotLoadedYet() {
        // VideoDetailActivity's comment button passes both as they are, null before they arrive
        val a = start(CommentListActivity::class.java, "contentId" to "1008", "headerInfo" to null, "bottomInfo" to null)
        // The count and the comment text come from the comment request, which needs only
        // contentId.
        assertTrue(AppHost.texts(a.window.decorView).containsAll(listOf("全部评论（ 1 ）", "很实用的视频")))
    }
}
