/*
 * Tests the multi-image form on tab 2 of PaperActivity: picking and removing images, captioning
 * one on the preview screen, and publishing. It also covers the save prompt when no column is set
 * and editing a paper created beforehand through the repository. A screen the form starts for a
 * result is built by hand from the recorded intent, and its result is fed back with receiveResult.
 * Outcomes are checked on the server through Papers.serverPapers and getMemberPaperInfo.
 */
package com.fenvoza.univs.module.mine.paper

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.mine.fragment.ImagesPaperFragment
import com.fenvoza.univs.module.mine.paper.Papers.page
import com.fenvoza.univs.module.mine.paper.Papers.row
import com.fenvoza.univs.module.mine.paper.Papers.rowOf
import com.fenvoza.univs.storeLogin
import com.google.gson.Gson
import com.fenvoza.univs.net.api.repository.mine.paper.PaperUploadRepository
import com.fenvoza.univs.thirdparty.matisse.internal.ui.ImageEditReviewActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** "组图投稿": pick images, caption and remove them, fill the form and publish. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagesPaperTest {

    @get:Rule
    val server = ServerRule()

    @After
    fun close() = Papers.close()

    /**
     * Searches depth first, first child first, and returns the first EditText in the tree, which
     * reaches the preview's caption field without its id.
     */
    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstEditText(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun fivePickedImagesLessOneRemovedAreCaptionedAndPublished() {
        val papers = Papers.open()
        Papers.tab(papers.window.decorView, 2)
        val form = papers.page<ImagesPaperFragment>().requireView()
        form.findViewById<EditText>(R.id.etTitle).setText("秋日校园")
        form.findViewById<EditText>(R.id.etAuthor).setText("林小北")
        form.findViewById<EditText>(R.id.etDes).setText("银杏正黄。")
        form.findViewById<View>(R.id.rlColumn).performClick()
        Papers.pickColumn(papers, "摄影")

        form.findViewById<View>(R.id.ivAdd).performClick()
        // Five device files are picked at once; the counter reads picked/50, going from 5/50 to
        // 4/50 after row 4's delete icon removes the last one.
        Papers.pickMedia(papers, "image/png", *Array(5) { Papers.deviceFile("leaf$it.png") })
        val grid = form.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("5/50", form.findViewById<TextView>(R.id.txtCount).text.toString())
        grid.row(4).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals("4/50", form.findViewById<TextView>(R.id.txtCount).text.toString())

        grid.row(0).performClick()
        // Tapping an image starts the preview for a result, which Robolectric only records; the
        // preview is built from the Papers.parceled copy of that intent.
        val asked = shadowOf(papers).nextStartedActivityForResult
        val preview = Papers.build(ImageEditReviewActivity::class.java, Papers.parceled(asked.intent))
        firstEditText(preview.window.decorView)!!.setText("银杏大道")
        Papers.withText(preview.window.decorView, "完成").performClick()
        // The preview's result code and intent, set by 完成, are handed back to the paper screen as
        // the system would return them.
        shadowOf(papers).receiveResult(asked.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        AppHost.settle()
        AppHost.screenshot(papers, "ImagesPaperForm")

        papers.findViewById<View>(R.id.txtComplete).performClick()
        AppHost.settle()
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
        val sent = Papers.serverPapers("10").single { it.title == "秋日校园" }
        val detail = runBlocking { PaperUploadRepository().getMemberPaperInfo(sent.id.toString(), UserSession.siteID) }.data!!
        // Four of the five picked images reach the server, and one of them carries the caption
        // typed in the preview.
        assertEquals(4, detail.images.size)
        assertTrue(detail.images.any { it.info == "银杏大道" })
        assertEquals("银杏正黄。", detail.summary)
    }

    @Test
    fun leavingImagesWithoutAColumnAsksToSaveAndGetsTheServersAnswer() {
        val papers = Papers.open()
        Papers.tab(papers.window.decorView, 2)
        val form = papers.page<ImagesPaperFragment>().requireView()
        form.findViewById<EditText>(R.id.etTitle).setText("秋日校园")
        form.findViewById<View>(R.id.ivAdd).performClick()
        Papers.pickMedia(papers, "image/png", *Array(4) { Papers.deviceFile("leaf$it.png") })
        // With images and a title but no column, confirming the save prompt ends in the 请选择栏目
        // toast.
        papers.onBackPressed()
        AppHost.settle()
        Papers.withText(papers.window.decorView, "确定").performClick()
        AppHost.settle()
        assertEquals("请选择栏目", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aServerImageRemovedFromADraftIsNotSentWithIt() {
        storeLogin()
        runBlocking {
            // Uploads five images and creates the paper through the repository in one blocking
            // call, so it already holds server images before the screen opens.
            val images = PaperUploadRepository().uploadImages(UserSession.siteID, "621", Array(5) { Papers.deviceFile("desk$it.png") }).data!!
            PaperUploadRepository().uploadImagesPaper(UserSession.siteID, "621", "五张图", "", "", "林小北", "", Gson().toJson(images), "", "")
        }
        val papers = Papers.open()
        Papers.managerList(papers, 4).rowOf("五张图").findViewById<View>(R.id.ivEdit).performClick()
        AppHost.settle()
        val form = papers.page<ImagesPaperFragment>().requireView()
        // The fifth server image is removed before publishing, so the sent paper must hold four.
        form.findViewById<RecyclerView>(R.id.recyclerView).row(4).findViewById<View>(R.id.iv_delete).performClick()
        papers.findViewById<View>(R.id.txtComplete).performClick()
        AppHost.settle()
        val sent = Papers.serverPapers("10").single { it.title == "五张图" }
        assertEquals(4, runBlocking { PaperUploadRepository().getMemberPaperInfo(sent.id.toString(), UserSession.siteID) }.data!!.images.size)
    }
}
