/*
 * Opens CommentDetailActivity for comment 101 of content 1001 after eleven replies have been
 * added. It checks the parent header, the paging of replies, replying from the bottom bar, and
 * liking and reporting a reply. The bean is fetched from the server's comment list and passed as
 * the bean extra, as the list rows pass it.
 */
package com.fenvoza.univs.module.artical

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.artical.activity.CommentDetailActivity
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
class CommentDetailActivityTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun aThreadShowsItsParentAndPagesThroughItsReplies_andAReplyCanBeAnsweredLikedAndReported() {
        storeLogin()
        // Eleven new replies push the thread past the first page of 10, so a second page has to
        // load.
        for (i in 1..11) postComment("101", "1001", "跟帖$i")
        // the comment bean as the list rows hand it over
        val bean = comments("1001").first { it.id == 101 }
        val a = start(CommentDetailActivity::class.java, "bean" to bean)
        assertTrue(AppHost.texts(a.window.decorView).containsAll(listOf("路人甲", "开学快乐！", "13", "同乐同乐")))

        val rv = a.findViewById<RecyclerView>(R.id.rvReply)
        rv.scrollToPosition(11) // the row after the first page of 10 asks for the next page
        AppHost.settle()
        // Replies run in posting order here, so the last reply posted is the last row, 13, once
        // the second page has loaded.
        assertEquals("跟帖11", rv.row(13).findViewById<TextView>(R.id.tv_content).text.toString())

        a.window.decorView.tap(R.id.llBottomReply)
        // The bottom-bar reply answers the parent comment, so its hint names that comment's
        // author.
        assertEquals("回复路人甲", send(a, "加油"))
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast())
        assertTrue(replies("1001", "101").any { it.content == "加油" })

        // Row 1 is the first reply, id 102, as the report below confirms.
        rv.row(1).tap(R.id.txtZanCount)
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        assertEquals("1", rv.row(1).findViewById<TextView>(R.id.txtZanCount).text.toString())
        rv.row(1).tap(R.id.txtVote)
        assertEquals("102", started(a, VoteActivity::class.java).getStringExtra("contentId"))
    }
}
