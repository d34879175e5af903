/*
 * Checks the paper manager's status tabs on the contributions screen against the fake server from
 * ServerRule, with Papers doing the login, the navigation and the row lookups. The first test
 * reads the titles of the all and pending tabs, then taps row buttons. A published row's edit
 * opens the article page. A returned row's edit switches the outer pager to the image-text form,
 * filled from that paper. A draft's delete toasts and removes the paper from both the server and
 * the list. The second test uploads twenty drafts before opening, so the drafts list must fetch a
 * further page at its end, and Papers.close destroys the built screens after each test.
 */
package com.fenvoza.univs.module.mine.paper

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.mine.fragment.ImagesPaperFragment
import com.fenvoza.univs.module.mine.paper.Papers.page
import com.fenvoza.univs.module.mine.paper.Papers.rowOf
import com.fenvoza.univs.module.mine.paper.Papers.titles
import com.fenvoza.univs.net.api.repository.mine.paper.PaperUploadRepository
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.util.UserSession
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** "稿件管理": the member's papers by status; open a published one, edit a returned one, delete a draft. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaperManagerTest {

    @get:Rule
    val server = ServerRule()

    @After
    fun close() = Papers.close()

    @Test
    fun eachTabListsItsPapersAndTheRowButtonsOpenEditOrDelete() {
        val papers = Papers.open()
        // Tab 0 holds papers of every status, so the pending 晨跑打卡 shows here as well as alone in
        // tab 2.
        assertEquals(listOf("社团招新", "北辰大学迎新晚会", "晨跑打卡", "宿舍一角"), Papers.managerList(papers, 0).titles())
        AppHost.screenshot(papers, "PaperManager")
        assertEquals(listOf("晨跑打卡"), Papers.managerList(papers, 2).titles())

        Papers.managerList(papers, 1).rowOf("北辰大学迎新晚会").findViewById<View>(R.id.ivEdit).performClick()
        assertEquals(ArticalDetailActivity::class.java.name, shadowOf(papers).nextStartedActivity.component!!.className)

        val returned = Papers.managerList(papers, 3).rowOf("宿舍一角")
        // The returned row shows the edit icon, checked through the resource its drawable was
        // created from.
        assertEquals(R.mipmap.ico_btn_paper_edit, shadowOf(returned.findViewById<ImageView>(R.id.ivEdit).drawable).createdFromResId)
        returned.findViewById<View>(R.id.ivEdit).performClick()
        AppHost.settle()
        // Index 2 of the outer pager is the image-text form; the edit tap switches to it instead
        // of starting an activity.
        assertEquals(2, papers.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val form = papers.page<ImagesPaperFragment>().requireView()
        assertEquals("宿舍一角", form.findViewById<EditText>(R.id.etTitle).text.toString())
        assertEquals("2/50", form.findViewById<TextView>(R.id.txtCount).text.toString())

        Papers.managerList(papers, 4).rowOf("社团招新").findViewById<View>(R.id.ivDel).performClick()
        AppHost.settle()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // The deleted draft must also be gone from the server's status-70 list, not only from the
        // screen.
        assertTrue(Papers.serverPapers("70").isEmpty())
        assertFalse(AppHost.texts(Papers.managerList(papers, 4)).contains("社团招新"))
    }

    @Test
    fun aListOfMoreThanAPageLoadsTheNextPageAtItsEnd() {
        storeLogin()
        runBlocking {
            // The uploads use the stored login's site before the screen opens, so the drafts tab
            // starts with more papers than its first page shows.
            repeat(20) { PaperUploadRepository().uploadImageTextPaper(UserSession.siteID, "611", "林小北", "草稿$it", "", "", "", "", "") }
        }
        val papers = Papers.open()
        val drafts = Papers.managerList(papers, 4)
        // Twenty rows although twenty-one drafts exist: the twenty uploaded plus the existing
        // 社团招新.
        assertEquals(20, drafts.adapter!!.itemCount)
        drafts.scrollToPosition(19)
        drafts.scrollBy(0, 10000)
        AppHost.settle()
        // 21 means the page fetched at the list's end added the one remaining draft.
        assertEquals(21, drafts.adapter!!.itemCount)
        assertTrue(drafts.titles().containsAll(listOf("社团招新", "草稿0", "草稿19")))
    }
}
