/*
 * Checks the contributor page inside PaperActivity and the separate person page against the
 * member's data on the server. The first test reads the page's shown texts and saves a new
 * summary, checked both on screen and through PaperManagerRepository. It then follows the more and
 * search actions with Papers.started. The second test builds PersonPageActivity after storeLogin
 * and checks that a tapped paper opens the article screen. Papers.close runs after each test.
 */
package com.fenvoza.univs.module.mine.paper

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.mine.activity.ArticalSearchActivity
import com.fenvoza.univs.module.mine.activity.PersonPageActivity
import com.fenvoza.univs.module.mine.activity.NewUploadActivity
import com.fenvoza.univs.module.mine.fragment.MinePaperFragment
import com.fenvoza.univs.module.mine.paper.Papers.page
import com.fenvoza.univs.module.mine.paper.Papers.row
import com.fenvoza.univs.net.api.repository.mine.paper.PaperManagerRepository
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.util.UserSession
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** "我的投稿": the contributor page, its summary, the published papers, "more" and search. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MinePaperTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun theContributorPageShowsTheMembersFiguresAndPapersAndSavesANewSummary() {
        val papers = Papers.open()
        val mine = papers.page<MinePaperFragment>().requireView()
        // All shown texts are read once; containsAll checks the figures and titles without
        // depending on their order.
        val shown = AppHost.texts(mine)
        AppHost.screenshot(papers, "MinePaper")
        assertTrue(shown.containsAll(listOf("北辰大学", "校网通用户", "1", "简介：热爱记录校园生活。", "北辰大学迎新晚会")))

        mine.findViewById<View>(R.id.ivEdit).performClick()
        papers.findViewById<EditText>(R.id.evComment).setText("记录身边的故事")
        // Sending the summary shows it in the label with the 简介： prefix, while the server stores
        // the text without the prefix.
        papers.findViewById<View>(R.id.ivSend).performClick()
        AppHost.settle()
        assertEquals("简介：记录身边的故事", mine.findViewById<TextView>(R.id.txtSummary).text.toString())
        assertEquals("记录身边的故事", runBlocking { PaperManagerRepository().getPaperMyInfo(UserSession.siteID) }.data!!.summary)

        mine.findViewById<View>(R.id.ivMore).performClick()
        val more = Papers.started(papers, NewUploadActivity::class.java)
        assertTrue(AppHost.texts(more.window.decorView).contains("北辰大学迎新晚会"))

        // The search word is handed to ArticalSearchActivity as the keyWord extra, and its results
        // are read from the started screen.
        mine.findViewById<EditText>(R.id.etInput).setText("迎新")
        mine.findViewById<View>(R.id.rlSearch).performClick()
        val search = Papers.started(papers, ArticalSearchActivity::class.java)
        assertEquals("迎新", search.intent.getStringExtra("keyWord"))
        assertTrue(AppHost.texts(search.window.decorView).contains("北辰大学迎新晚会"))
        AppHost.screenshot(search, "ArticalSearch")
    }

    @Test
    fun thePersonPageShowsTheSameFiguresAndATappedPaperOpensItsArticle() {
        storeLogin()
        // The person page is built directly from an intent on the application, after the login is
        // stored.
        val page = Papers.build(PersonPageActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PersonPageActivity::class.java))
        AppHost.screenshot(page, "PersonPage")
        assertTrue(AppHost.texts(page.window.decorView).containsAll(listOf("个人主页", "北辰大学", "简介：热爱记录校园生活。", "北辰大学迎新晚会")))
        page.findViewById<RecyclerView>(R.id.recycle).row(0).performClick()
        // Only the started intent is checked; the article screen is not built.
        assertEquals(ArticalDetailActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @After
    fun close() = Papers.close()
}
