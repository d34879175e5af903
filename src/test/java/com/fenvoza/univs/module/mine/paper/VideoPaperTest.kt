/*
 * Fills and submits the video contribution form on the contributions screen, then reads back
 * through the app's repositories what the fake server stored. The first test types the fields,
 * picks a column, and answers the editor's media picker twice, once with a video and once with a
 * cover image. It then taps the screen's complete button. The second test taps a draft's edit
 * button in the manager, which lands on the video form at pager index 3, and submits it unchanged.
 * Both read the saved paper back with detail, which asks for the member's paper info by id.
 */
package com.fenvoza.univs.module.mine.paper

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.mine.fragment.VideoPaperFragment
import com.fenvoza.univs.module.mine.paper.Papers.page
import com.fenvoza.univs.module.mine.paper.Papers.rowOf
import com.fenvoza.univs.net.api.repository.mine.paper.PaperUploadRepository
import com.fenvoza.univs.util.UserSession
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** "视频投稿": pick a video and a cover, fill the form and publish; a draft opened for editing keeps its video. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoPaperTest {

    @get:Rule
    val server = ServerRule()

    @After
    fun close() = Papers.close()

    /**
     * Uses the session's site, so it runs only after Papers.open has stored the login; the !!
     * fails the test here when the server returns no paper.
     */
    private fun detail(id: Int) = runBlocking { PaperUploadRepository().getMemberPaperInfo(id.toString(), UserSession.siteID) }.data!!

    @Test
    fun aPickedVideoAndCoverArePublishedWithTheForm() {
        val papers = Papers.open()
        Papers.tab(papers.window.decorView, 3)
        val form = papers.page<VideoPaperFragment>().requireView()
        form.findViewById<EditText>(R.id.etTitle).setText("晨读时光")
        form.findViewById<EditText>(R.id.etAuthor).setText("林小北")
        form.findViewById<EditText>(R.id.etDes).setText("湖边的早晨。")
        form.findViewById<View>(R.id.rlColumn).performClick()
        Papers.pickColumn(papers, "短视频")
        form.findViewById<View>(R.id.ivAddVideo).performClick()
        Papers.pickMedia(papers, "video/mp4", Papers.deviceFile("morning.mp4"), duration = 95000)
        // The picked duration of 95000 ms is shown as 01:35, since 95 s is 1 min 35 s.
        assertEquals("01:35", form.findViewById<TextView>(R.id.video_duration).text.toString())
        form.findViewById<View>(R.id.ivAddCover).performClick()
        Papers.pickMedia(papers, "image/png", Papers.deviceFile("morning.png"))
        AppHost.screenshot(papers, "VideoPaperForm")

        papers.findViewById<View>(R.id.txtComplete).performClick()
        AppHost.settle()
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
        // Finds the new paper by its title in the server's status-10 list, then fetches its
        // details by id.
        val sent = detail(Papers.serverPapers("10").single { it.title == "晨读时光" }.id)
        // Both picked files must have been uploaded, so the stored paths are server upload paths,
        // not the device files handed to the picker.
        assertTrue(sent.path.startsWith("http://www.univs.cn/upload/") && sent.path.endsWith(".mp4"))
        assertTrue(sent.logoFile.startsWith("http://www.univs.cn/upload/"))
        assertEquals("湖边的早晨。", sent.summary)
    }

    @Test
    fun aDraftOpenedFromTheManagerIsPublishedWithTheVideoItAlreadyHas() {
        val papers = Papers.open()
        Papers.managerList(papers, 4).rowOf("社团招新").findViewById<View>(R.id.ivEdit).performClick()
        AppHost.settle()
        // The edit tap switches the outer pager to index 3, the video form, instead of starting an
        // activity.
        assertEquals(3, papers.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val form = papers.page<VideoPaperFragment>().requireView()
        assertEquals("社团招新", form.findViewById<EditText>(R.id.etTitle).text.toString())
        papers.findViewById<View>(R.id.txtComplete).performClick()
        AppHost.settle()
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
        // 804 is the id the draft has on the fake server; after submitting, its status reads 10
        // and its video path is still the one it had, with no new pick.
        val sent = detail(804)
        assertEquals("10", sent.status)
        assertEquals("http://www.univs.cn/media/p_video4.mp4", sent.path)
    }
}
