/*
 * Opens an image set through ImagesDetailActivity. It checks that each page shows its counter and
 * caption, using the summary when an image has none, and that paging back to the first page keeps
 * the screen open. For a logged-in user it also checks like, favourite, commenting and the comment
 * list. The pager is found as the first child of the imageViewer container.
 */
package com.fenvoza.univs.module.artical

import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.module.artical.activity.CommentListActivity
import com.fenvoza.univs.module.artical.activity.ImagesDetailActivity
import com.fenvoza.univs.storeLogin
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImagesDetailActivityTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun anImageSetSwipesWithCaptionAndCounter_andLikeFavouriteCommentAndTheCommentListWork() {
        storeLogin()
        val a = start(ImagesDetailActivity::class.java, "address" to JSON + "tp/c1006.json")
        fun shown() = AppHost.texts(a.window.decorView)
        assertTrue(shown().containsAll(listOf("01", "03", "银杏大道", "图片")))
        // The ViewPager is not looked up by id but taken as child 0 of the imageViewer group, so a
        // change in that layout breaks this cast.
        val pager = a.findViewById<ViewGroup>(R.id.imageViewer).getChildAt(0) as ViewPager
        pager.currentItem = 1
        AppHost.settle()
        assertTrue(shown().containsAll(listOf("02", "湖畔晨光")))
        pager.currentItem = 2
        AppHost.settle()
        assertTrue(shown().containsAll(listOf("03", "镜头里的初秋校园。"))) // no caption: the summary
        pager.currentItem = 0                   // and back to the first image
        AppHost.settle()
        // Going back to the first page must not be taken as leaving the set: the screen stays open
        // and shows the first page's texts again.
        assertFalse(a.isFinishing)
        assertTrue(shown().containsAll(listOf("01", "03", "银杏大道")))

        val favorite = a.findViewById<ImageView>(R.id.ivBottomFavorite)
        assertEquals(R.drawable.ic_favorite_blue, favorite.icon())
        a.window.decorView.tap(R.id.ivBottomFavorite)
        assertEquals(R.drawable.ic_favorite_unblue, favorite.icon())
        a.window.decorView.tap(R.id.ivBottomZan)
        assertEquals(R.drawable.ic_good_blue, a.findViewById<ImageView>(R.id.ivBottomZan).icon())

        a.window.decorView.tap(R.id.llBottomComment)
        send(a, "秋天真好")
        // The comment is checked on the server's list for content 1006, not on the screen.
        assertTrue(comments("1006").any { it.content == "秋天真好" })

        a.window.decorView.tap(R.id.flComment)
        // The comment list gets the content id and the header bean, whose title is the set's
        // title.
        val list = started(a, CommentListActivity::class.java)
        assertEquals("1006", list.getStringExtra("contentId"))
        assertEquals("校园秋色", (list.getSerializableExtra("headerInfo") as ArticalHeaderInfoBean).title)
    }
}
