/*
 * Exercises the image-and-text form inside PaperActivity. fill sets its title, author and column.
 * One test inserts an image and a link into the RichEditor and publishes; the other leaves with
 * content, saves a draft and reopens it for editing. The editor runs as a web page, so the test
 * calls its WebViewClient by hand and reads the script it was told to run. Results are checked on
 * the server through Papers.serverPapers and PaperUploadRepository, not only on screen.
 */
package com.fenvoza.univs.module.mine.paper

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.fragment.ImageTextPaperFragment
import com.fenvoza.univs.module.mine.paper.Papers.page
import com.fenvoza.univs.module.mine.paper.Papers.rowOf
import com.fenvoza.univs.net.api.repository.mine.paper.PaperUploadRepository
import com.fenvoza.univs.util.UserSession
import host.AppHost
import jp.wasabeef.richeditor.RichEditor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** "图文投稿": the rich-text editor with its column, images and links; publish, draft on leaving, edit. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageTextPaperTest {

    @get:Rule
    val server = ServerRule()

    @After
    fun close() = Papers.close()

    private fun fill(papers: PaperActivity, title: String): View {
        // Tab 1 of the paper screen holds the image-text form; the column is picked with
        // Papers.pickColumn after its row is clicked.
        Papers.tab(papers.window.decorView, 1)
        val form = papers.page<ImageTextPaperFragment>().requireView()
        form.findViewById<EditText>(R.id.etTitle).setText(title)
        form.findViewById<EditText>(R.id.etAuthor).setText("林小北")
        form.findViewById<View>(R.id.rlColumn).performClick()
        Papers.pickColumn(papers, "活动报道")
        return form
    }

    @Test
    fun aPaperWithAPickedImageAndALinkIsPublishedWithTheUploadedImageInItsBody() {
        val papers = Papers.open()
        val form = fill(papers, "图书馆夜读")
        assertEquals("活动报道", form.findViewById<TextView>(R.id.txtColumn).text.toString())
        // The author typed in etAuthor also shows in etPerson.
        assertEquals("林小北", form.findViewById<EditText>(R.id.etPerson).text.toString())

        // The editor is a web page: it is told what to insert by script, and reports its content back by URL.
        val editor = form.findViewById<RichEditor>(R.id.editor)
        val page = shadowOf(editor)
        // No page loads in the test, so the finished-load callback is called by hand before any
        // insert.
        page.webViewClient.onPageFinished(editor, "file:///android_asset/editor.html")
        val photo = Papers.deviceFile("night.png")
        form.findViewById<View>(R.id.action_insert_image).performClick()
        Papers.pickMedia(papers, "image/png", photo)
        // The picked image is inserted by its local device path.
        assertTrue(page.lastEvaluatedJavascript.startsWith("javascript:RE.insertImage('${photo.path}'"))
        form.findViewById<View>(R.id.action_insert_link).performClick()
        papers.findViewById<EditText>(R.id.evLink).setText("www.univs.cn")
        papers.findViewById<EditText>(R.id.evName).setText("中国大学生在线")
        papers.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(page.lastEvaluatedJavascript.startsWith("javascript:RE.insertLink('http://www.univs.cn', '中国大学生在线')"))
        val body = "<p>夜读</p><img src=\"${photo.path}\" alt=\"icon\"><a href=\"http://www.univs.cn\">中国大学生在线</a>"
        page.webViewClient.shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(body))

        papers.findViewById<View>(R.id.txtComplete).performClick()
        AppHost.settle()
        AppHost.screenshot(papers, "ImageTextPublished")
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
        val sent = Papers.serverPapers("10").single { it.title == "图书馆夜读" }
        val detail = runBlocking { PaperUploadRepository().getMemberPaperInfo(sent.id.toString(), UserSession.siteID) }.data!!
        // The published body must point at an image under the server's upload path instead of the
        // local path; the message argument prints the body on failure.
        assertTrue(detail.bodyText, detail.bodyText.contains("<img src=\"http://www.univs.cn/upload/"))
        assertTrue(detail.bodyText.contains("中国大学生在线"))
    }

    @Test
    fun leavingWithATitleAndColumnAsksToSaveADraftWhichThenOpensForEditing() {
        val papers = Papers.open()
        fill(papers, "社团开放日")
        // Back, with a title and a column set, does not finish the screen but shows the save-draft
        // prompt, found by its text.
        papers.onBackPressed()
        AppHost.settle()
        assertFalse(papers.isFinishing)
        AppHost.screenshot(papers, "ImageTextDraftPrompt")
        Papers.withText(papers.window.decorView, "当前页面已有编辑内容,是否保存到草稿?")
        // Confirming saves the draft, shows 加入草稿箱成功 and finishes the screen; Papers.close ends it
        // before a fresh PaperActivity is built.
        Papers.withText(papers.window.decorView, "确定").performClick()
        AppHost.settle()
        assertEquals("加入草稿箱成功", ShadowToast.getTextOfLatestToast())
        assertTrue(papers.isFinishing)
        Papers.close()

        val again = Papers.build(PaperActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PaperActivity::class.java))
        // The draft is found by title in page 4's list; its edit icon switches the pager to page 1
        // with the saved fields filled in.
        Papers.managerList(again, 4).rowOf("社团开放日").findViewById<View>(R.id.ivEdit).performClick()
        AppHost.settle()
        assertEquals(1, again.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val form = again.page<ImageTextPaperFragment>().requireView()
        assertEquals("社团开放日", form.findViewById<EditText>(R.id.etTitle).text.toString())
        // The column comes back with its parent, as 校园新闻 > 活动报道, although the picker showed only
        // 活动报道.
        assertEquals("校园新闻 > 活动报道", form.findViewById<TextView>(R.id.txtColumn).text.toString())
    }
}
