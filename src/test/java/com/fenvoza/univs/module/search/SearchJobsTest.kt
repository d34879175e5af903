/*
 * Exercises the combined search opened from the school tab, the article search and the studio
 * search, each built from the intent its caller fired. type sets a box's text and lets the app
 * react, which is what brings up suggestions. search adds the keyboard's search action that runs
 * the query. row lays a list out at 1080 by 1920 before reading a holder, and texts reads one
 * TextView id from every row. Some tests drive the activity lifecycle by hand to change when
 * loading happens relative to typing. Others stop the fake server between pages to make a page
 * request fail.
 */
package com.fenvoza.univs.module.search

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.school.SchoolFragment
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.module.school.activity.SchoolStudioListActivity
import com.fenvoza.univs.module.search.activity.HomeArticalSearchActivity
import com.fenvoza.univs.module.search.activity.HomeCSearchActivity
import com.fenvoza.univs.module.search.activity.HomeStudioSearchActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** The combined search from the school tab's search icon, and the article and studio searches it and the school screens open. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchJobsTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Checks the target class first, so a wrong screen fails here rather than in a later lookup.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { AppHost.settle() }
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>) = start(type, shadowOf(from).nextStartedActivity)

    /** The school tab's search icon. */
    private fun combinedSearch(): HomeCSearchActivity {
        val main = AppHost.launch() as MainActivity
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.schoolFragment
        AppHost.settle()
        main.supportFragmentManager.fragments.single { it is SchoolFragment }.requireView().findViewById<View>(R.id.ivSearch).performClick()
        return next(main, HomeCSearchActivity::class.java)
    }

    private fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Every row is laid out and read; a row left without a holder after layout fails at the !!.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    private fun Activity.type(box: Int, word: String) {
        // setText fires the box's text watchers, and the settle below lets any request they start
        // finish.
        findViewById<EditText>(box).setText(word)
        AppHost.settle()
    }

    private fun Activity.search(box: Int, word: String) {
        type(box, word)
        // The editor action with IME_ACTION_SEARCH is what the keyboard's search key sends, and it
        // runs the query.
        findViewById<EditText>(box).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
    }

    @Test
    fun combinedSearchSuggestsAsYouTypeAndShowsThreeArticlesAndTheStudiosEachOpeningItsPage() {
        val search = combinedSearch()
        search.type(R.id.etSearch, "东山")
        val suggestions = search.findViewById<RecyclerView>(R.id.recycleRecommend)
        // Typing alone shows the suggestions; no search has been run yet.
        assertTrue(suggestions.isShown)
        assertTrue(suggestions.texts(R.id.txtName).contains("东山理工开学第一课"))

        search.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
        AppHost.screenshot(search, "HomeCSearchActivity")
        val articles = search.findViewById<RecyclerView>(R.id.recycleArtical)
        val studios = search.findViewById<RecyclerView>(R.id.recycleStudio)
        // Only three article rows are listed, with their more entry shown, while the one studio
        // leaves the studios' more entry hidden.
        assertEquals(listOf("东山理工开学第一课", "东山理工校园开放日", "东山理工学术讲座"), articles.texts(R.id.txtTitle))
        assertEquals(listOf("东山理工"), studios.texts(R.id.txtName))
        assertTrue(search.findViewById<View>(R.id.llArticalMore).isShown)
        assertFalse(search.findViewById<View>(R.id.llStudioMore).isShown)

        articles.row(0).findViewById<View>(R.id.rlLayout).performClick()
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(ArticalDetailActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.getStringExtra("address")!!.endsWith("/zx/json/xyh/ds/c1031.json"))

        studios.row(0).findViewById<View>(R.id.rlLayout).performClick()
        // A studio row opens that studio's page, which shows its description.
        val page = next(search, SchoolArticalListActivity::class.java)
        assertTrue(AppHost.texts(page.window.decorView).contains("东山理工科技创新中心。"))
    }

    @Test
    fun historyIsKeptAcrossStartsAndClearable_andATappedSuggestionIsSearched() {
        val first = combinedSearch()
        first.type(R.id.etSearch, "北辰")
        // the suggestion row is tapped rather than the keyboard's search key
        first.findViewById<RecyclerView>(R.id.recycleRecommend).row(0).performClick()
        AppHost.settle()
        assertTrue(first.findViewById<View>(R.id.llContent).isShown)
        // The list holds the tapped suggestion's title, not the typed 北辰.
        assertEquals(listOf("北辰大学迎新晚会"), first.findViewById<RecyclerView>(R.id.recycleArtical).texts(R.id.txtTitle))
        // The searched title stays stored after finishing, and the next start reads it as history.
        first.finish()

        val second = start(HomeCSearchActivity::class.java, Intent(first, HomeCSearchActivity::class.java))
        assertTrue(second.findViewById<View>(R.id.llHistory).isShown)
        assertEquals(listOf("北辰大学迎新晚会"), AppHost.texts(second.findViewById(R.id.flexbox)))
        second.findViewById<View>(R.id.ivDel).performClick()
        // The delete icon hides the history block at once and clears the stored entries, so the
        // third start's flexbox is empty.
        assertFalse(second.findViewById<View>(R.id.llHistory).isShown)
        second.finish()

        val third = start(HomeCSearchActivity::class.java, Intent(first, HomeCSearchActivity::class.java))
        assertTrue(AppHost.texts(third.findViewById(R.id.flexbox)).isEmpty())
    }

    @Test
    fun articleSearchFromMorePagesThroughTheResults_andAnEmptyPageEndsTheFooter() {
        val combined = combinedSearch()
        combined.search(R.id.etSearch, "学")
        combined.findViewById<View>(R.id.llArticalMore).performClick()
        val search = next(combined, HomeArticalSearchActivity::class.java)
        // The more entry hands the searched word over in the keyWord extra.
        assertEquals("学", search.intent.getStringExtra("keyWord"))
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(9)
        AppHost.settle()
        // 12 is the total once the page fetched at the list's end has been appended to the first.
        assertEquals(12, list.adapter!!.itemCount)
        AppHost.screenshot(search, "HomeArticalSearchActivity")

        // again: a new word typed while the first page loads, without the search key, then the list pulled to its
        // end, asks for the second page of the word searched, not of the one typed
        val started = Robolectric.buildActivity(HomeArticalSearchActivity::class.java, search.intent).create()
        started.get().findViewById<EditText>(R.id.et_search).setText("毕业季")
        val again = started.start().postCreate(null).resume().visible().get()
        AppHost.settle()
        again.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(9)
        AppHost.settle()
        // No footer is left loading and the count matches the first run, so the next page was
        // asked for 学.
        assertFalse(AppHost.texts(again.window.decorView).contains("正在加载..."))
        assertEquals(12, again.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun articleSearchEndsAFailedPagesFooter_clearsTheRowsForAWordWithoutResults_endsABlankRefresh_andPagesOnAfterwards() {
        // Built with create only, so the first page's request goes out before the server is
        // stopped below.
        val built = Robolectric.buildActivity(HomeArticalSearchActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            HomeArticalSearchActivity::class.java).putExtra("keyWord", "学").putExtra("catalogID", "")).create()
        Thread.sleep(1500)                      // the first page is back; the server stops before the next is asked for
        server.server.stop()
        val search = built.start().postCreate(null).resume().visible().get()
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        AppHost.settle()
        list.scrollToPosition(9)
        AppHost.settle()
        // The failed next page ends the footer with its finished text instead of leaving it
        // loading.
        assertTrue(AppHost.texts(search.window.decorView).contains("加载完成"))
        server.restart()

        search.search(R.id.et_search, "无此词")
        // A word without results empties the list instead of keeping the earlier rows.
        assertEquals(0, list.adapter!!.itemCount)
        search.type(R.id.et_search, "")
        val t = SystemClock.uptimeMillis()
        // A down, two moves and an up, 50 ms apart, drag from y 10 to y 400 on the refresh layout,
        // a 390 px pull-to-refresh with the box blank.
        for ((i, y) in listOf(10f, 200f, 400f, 400f).withIndex())
            search.findViewById<View>(R.id.refreshLayout).dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * i,
                if (i == 0) MotionEvent.ACTION_DOWN else if (i == 3) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, 100f, y, 0))
        AppHost.settle()
        assertTrue(AppHost.texts(search.window.decorView).contains("刷新完成"))
        // after a list that had no more, a word searched again pages on
        search.search(R.id.et_search, "学")
        list.scrollToPosition(9)
        AppHost.settle()
        // 12 again: the earlier no-more state does not stop the new search from paging.
        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    fun articleSearchFromAStudioPageStaysInItsCatalog() {
        val main = AppHost.launch() as MainActivity
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.schoolFragment
        AppHost.settle()
        main.supportFragmentManager.fragments.single { it is SchoolFragment }.requireView()
            .findViewById<RecyclerView>(R.id.recycleRecommend).row(2).findViewById<View>(R.id.rlLayout).performClick()
        // Row 2 of the recommend list opens the 东山理工 page.
        val page = next(main, SchoolArticalListActivity::class.java)
        page.findViewById<View>(R.id.ivSearch).performClick()
        val search = next(page, HomeArticalSearchActivity::class.java)
        search.search(R.id.et_search, "学")
        // Only this studio's two matching articles are listed, while the same word in the whole
        // site fills 12 rows.
        assertEquals(listOf("东山理工开学第一课", "东山理工学术讲座"), search.findViewById<RecyclerView>(R.id.recyclerView).texts(R.id.txtTitle))
    }

    @Test
    fun studioSearchFromTheStudioListFindsStudiosByWordAndOpensOne() {
        val main = AppHost.launch() as MainActivity
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.schoolFragment
        AppHost.settle()
        main.supportFragmentManager.fragments.single { it is SchoolFragment }.requireView().findViewById<View>(R.id.ivSchoolRecommendMore).performClick()
        val studios = next(main, SchoolStudioListActivity::class.java)
        studios.findViewById<View>(R.id.ivSearch).performClick()
        val search = next(studios, HomeStudioSearchActivity::class.java)
        search.search(R.id.et_search, "学")
        AppHost.screenshot(search, "HomeStudioSearchActivity")
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        // Studios whose names contain 学: 北辰大学 and 南湖学院, but not 东山理工.
        assertEquals(listOf("北辰大学", "南湖学院"), list.texts(R.id.txtName))

        list.row(1).findViewById<View>(R.id.rlLayout).performClick()
        // Row 1 hands its StudioBean over in the bean extra.
        assertEquals("南湖学院", (shadowOf(search).nextStartedActivity.getSerializableExtra("bean") as StudioBean).studioName)
        // a word without studios clears the rows
        search.search(R.id.et_search, "无此词")
        assertEquals(0, list.adapter!!.itemCount)
    }
}
