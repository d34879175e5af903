/*
 * Checks the mine tab's message, favourite and followed-studio screens while logged in, against
 * the data ServerRule serves. Each test opens its screen through openFromMineTab, which selects
 * the tab, clicks a row and builds whatever activity the click started. Later screens are followed
 * with next in the same way. Rows are read through row(), which forces a layout so that their view
 * holders exist. State changes such as read marks, deletions and follows are checked by reading
 * the list again after AppHost.settle().
 */
package com.fenvoza.univs.module.mine.lists

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.activity.AttentionActivity
import com.fenvoza.univs.module.mine.activity.AttentionSearchActivity
import com.fenvoza.univs.module.mine.activity.FavoriteListActivity
import com.fenvoza.univs.module.mine.activity.FavoriteSearchActivity
import com.fenvoza.univs.module.mine.activity.MessageDetailActivity
import com.fenvoza.univs.module.mine.activity.MessageListActivity
import com.fenvoza.univs.module.mine.fragment.AttentionSchoolFragment
import com.fenvoza.univs.module.mine.fragment.AttentionSearchFragment
import com.fenvoza.univs.module.mine.fragment.RecommendSchoolFragment
import com.fenvoza.univs.module.mine.fragment.RecommendSearchFragment
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.net.api.repository.artical.ArticalRepository
import com.fenvoza.univs.storeLogin
import com.google.android.material.bottomnavigation.BottomNavigationView
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking

/** Messages, favourites and followed studios, opened from the mine tab's rows when logged in. */
@RunWith(RobolectricTestRunner::class)
class MineListsTest {

    @get:Rule
    val server = ServerRule()

    /** Logs in as the app stores it, starts the app, taps a row of the mine tab and starts the screen it asks for. */
    private fun <T : FragmentActivity> openFromMineTab(row: Int, type: Class<T>): ActivityController<T> {
        // The login is stored before launch so the app starts as a logged-in user whose mine tab
        // rows open these lists.
        storeLogin()
        val main = AppHost.launch() as MainActivity
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.mineFragment
        // Settles after switching tabs so the row clicked next belongs to the mine tab that is now
        // shown.
        AppHost.settle()
        main.findViewById<View>(row).performClick()
        return next(main, type)
    }

    private fun <T : FragmentActivity> next(from: FragmentActivity, type: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        // Fails with a readable message if the click started a different screen, before anything
        // is built.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { AppHost.settle() }
    }

    private fun RecyclerView.row(i: Int): View {
        // lays the list out at its own size (or a phone's, before its first layout) so the rows' holders exist
        val w = if (width > 0) width else 1080
        val h = if (height > 0) height else 1920
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        // The layout keeps the list's left and top; only positions that fit in w by h get a
        // holder, so for any other position findViewHolderForAdapterPosition returns null and the
        // !! throws.
        layout(left, top, left + w, top + h)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** What the next drawn frame does after a scroll: tells the window's scroll listeners (here no frame is drawn). */
    private fun scrolled(view: View) {
        // The method is not public, so it is reached by reflection and invoked on the list's own
        // observer; the scroll listeners registered there are the ones told.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(view.viewTreeObserver)
        AppHost.settle()
    }

    /**
     * Reads the given view's text from every adapter row in adapter order; each row goes through
     * row(), so all rows must fit in the laid-out height.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /**
     * Finds the one attached fragment of the class and its recyclerView list; single throws if
     * none or more than one is attached.
     */
    private fun FragmentActivity.list(fragment: Class<out Fragment>) =
        supportFragmentManager.fragments.single { fragment.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private fun FragmentActivity.showPage(page: Int) {
        findViewById<ViewPager>(R.id.viewPager).currentItem = page
        AppHost.settle()
    }

    private fun FragmentActivity.search(word: String) {
        // The word is set first and the keyboard's search action is sent to the field afterwards,
        // as when search is pressed on the keyboard.
        findViewById<EditText>(R.id.et_search).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
    }

    private fun opened(from: FragmentActivity): String {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(SchoolArticalListActivity::class.java.name, intent.component!!.className)
        // After checking that the started screen is the studio's article list, returns the name in
        // the StudioBean the intent carries under "bean".
        return (intent.getSerializableExtra("bean") as StudioBean).studioName
    }

    @Test
    fun messagesShowUnreadMarksOpeningOneMarksItReadAndDeletingOneRemovesIt() {
        val controller = openFromMineTab(R.id.rlMessage, MessageListActivity::class.java)
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Unread messages are drawn in text_color_373737, so a row counts as unread when its
        // message text has exactly that color.
        val unreadColor = ContextCompat.getColor(screen, R.color.text_color_373737)
        fun unread() = (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(R.id.txtMessage).currentTextColor == unreadColor }
        assertEquals(listOf("稿件审核通过", "稿件未通过审核", "投诉处理结果"), list.texts(R.id.txtMessage))
        // The first two messages are unread and the third is already read.
        assertEquals(listOf(true, true, false), unread())

        list.row(0).findViewById<View>(R.id.rlLayout).performClick()
        val detail = next(screen, MessageDetailActivity::class.java).get()
        assertEquals("稿件审核通过", detail.findViewById<TextView>(R.id.txtTitle).text.toString())
        // back on the list: it is fetched again and the opened message is read
        controller.pause().resume()
        AppHost.settle()
        // Only the opened message changes: [true, true, false] becomes [false, true, false].
        assertEquals(listOf(false, true, false), unread())

        // Deleting row 1 removes 稿件未通过审核; the other two keep their order.
        list.row(1).findViewById<View>(R.id.txtDel).performClick()
        AppHost.settle()
        assertEquals(listOf("稿件审核通过", "投诉处理结果"), list.texts(R.id.txtMessage))
    }

    @Test
    fun favouritesOpenAnItemAndSwipeRemovesOne() {
        val screen = openFromMineTab(R.id.rlFavorite, FavoriteListActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("校园秋色", "高校图书馆延长开放时间"), list.texts(R.id.txtTitle))

        list.row(1).findViewById<View>(R.id.lLayout).performClick()
        // Only the started intent is checked; the article screen is not built, and its address
        // extra must end in c1004.json.
        val article = shadowOf(screen).nextStartedActivity
        assertEquals(ArticalDetailActivity::class.java.name, article.component!!.className)
        assertTrue(article.getStringExtra("address")!!.endsWith("c1004.json"))

        // The delete icon on row 0 removes 校园秋色 and shows the 已取消收藏 toast, leaving one favourite.
        list.row(0).findViewById<View>(R.id.ivDelete).performClick()
        AppHost.settle()
        assertTrue(ShadowToast.showedToast("已取消收藏"))
        assertEquals(listOf("高校图书馆延长开放时间"), list.texts(R.id.txtTitle))
    }

    @Test
    fun favouriteSearchFindsByTitleAndRemovingOneSearchesAgain() {
        val favourites = openFromMineTab(R.id.rlFavorite, FavoriteListActivity::class.java).get()
        favourites.findViewById<View>(R.id.ivSearch).performClick()
        val screen = next(favourites, FavoriteSearchActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Search matches titles: 图书馆 finds one favourite, and 校 finds both, since both titles
        // contain it.
        screen.search("图书馆")
        assertEquals(listOf("高校图书馆延长开放时间"), list.texts(R.id.txtTitle))
        screen.search("校")
        assertEquals(listOf("校园秋色", "高校图书馆延长开放时间"), list.texts(R.id.txtTitle))

        // After the first result is removed, the list no longer shows it, which matches the test's
        // name: the search runs again.
        list.row(0).findViewById<View>(R.id.ivDelete).performClick()
        AppHost.settle()
        assertEquals(listOf("高校图书馆延长开放时间"), list.texts(R.id.txtTitle))
    }

    @Test
    fun followedAndRecommendedStudiosFollowUnfollowAndOpen() {
        val screen = openFromMineTab(R.id.rlAttention, AttentionActivity::class.java).get()
        val followed = screen.list(AttentionSchoolFragment::class.java)
        assertEquals(listOf("南湖学院"), followed.texts(R.id.txtName))

        // Page 1 holds the recommended studios; following row 2, 东山理工, adds it to the followed
        // list seen on page 0.
        screen.showPage(1)
        val recommended = screen.list(RecommendSchoolFragment::class.java)
        assertEquals(listOf("北辰大学", "南湖学院", "东山理工"), recommended.texts(R.id.txtName))
        recommended.row(2).findViewById<View>(R.id.ivAttention).performClick()
        AppHost.settle()
        assertTrue(ShadowToast.showedToast("操作成功"))

        screen.showPage(0)
        assertEquals(listOf("南湖学院", "东山理工"), followed.texts(R.id.txtName))
        // Unfollowing 南湖学院 leaves 东山理工 as the only row, which is then tapped to open its articles.
        followed.row(0).findViewById<View>(R.id.ivDelete).performClick()
        AppHost.settle()
        assertTrue(ShadowToast.showedToast("已取消关注"))
        assertEquals(listOf("东山理工"), followed.texts(R.id.txtName))

        followed.row(0).findViewById<View>(R.id.flLayout).performClick()
        assertEquals("东山理工", opened(screen))
    }

    @Test
    fun studioSearchInBothTabsFollowsUnfollowsAndOpens() {
        val attention = openFromMineTab(R.id.rlAttention, AttentionActivity::class.java).get()
        attention.findViewById<View>(R.id.ivSearch).performClick()
        val screen = next(attention, AttentionSearchActivity::class.java).get()
        // The word is searched on the followed tab first, where 学 matches only 南湖学院.
        screen.search("学")
        val followed = screen.list(AttentionSearchFragment::class.java)
        assertEquals(listOf("南湖学院"), followed.texts(R.id.txtName))

        // switching tabs searches the other list with the same word
        screen.showPage(1)
        val recommended = screen.list(RecommendSearchFragment::class.java)
        assertEquals(listOf("北辰大学", "南湖学院"), recommended.texts(R.id.txtName))
        // Following 北辰大学 from the recommended results puts it ahead of 南湖学院 in the followed
        // results on page 0.
        recommended.row(0).findViewById<View>(R.id.ivAttention).performClick()
        AppHost.settle()
        assertTrue(ShadowToast.showedToast("关注成功"))

        screen.showPage(0)
        assertEquals(listOf("北辰大学", "南湖学院"), followed.texts(R.id.txtName))
        // Row 1 is 南湖学院; unfollowing it leaves 北辰大学, which is then tapped to open its articles.
        followed.row(1).findViewById<View>(R.id.ivDelete).performClick()
        AppHost.settle()
        assertTrue(ShadowToast.showedToast("已取消关注"))
        assertEquals(listOf("北辰大学"), followed.texts(R.id.txtName))

        followed.row(0).findViewById<View>(R.id.flLayout).performClick()
        assertEquals("北辰大学", opened(screen))
    }

    @Test
    fun aFavouritesPageThatFailsIsAskedForAgain() {
        // Adds the 19 ids from 1007 to 1025 in one blocking call; with the two favourites the
        // other tests show, this makes 21.
        fun favourMore() = runBlocking { storeLogin(); (1007..1025).forEach { ArticalRepository().addFavorite("Content", "$it") } }
        favourMore() // 21 favourites: a second page of one
        val list = openFromMineTab(R.id.rlFavorite, FavoriteListActivity::class.java).get().findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 20 rows, so one favourite is left for page 2.
        assertEquals(20, list.adapter!!.itemCount)
        // Stopping the server before scrolling to the end makes the page 2 request fail; the list
        // keeps its 20 rows.
        server.server.stop() // page 2 fails
        list.scrollToPosition(19)
        list.scrollBy(0, 10000)
        AppHost.settle()
        // After restart, the favourites are added again; a second scroll and the scroll dispatch
        // must then ask for page 2 again and bring the count to 21.
        server.restart()
        favourMore()
        list.scrollBy(0, 10000)
        scrolled(list)
        assertEquals(21, list.adapter!!.itemCount)
    }
}
