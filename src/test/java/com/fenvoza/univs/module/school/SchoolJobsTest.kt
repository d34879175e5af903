/*
 * Drives the school tab of the main screen, a studio's article page and the full studio list
 * against the fake server. Each activity is built from the intent the previous screen fired.
 * schoolTab launches the app and selects the tab, next checks and builds the started activity, and
 * row lays a list out at a fixed 1080 by 1920 size so its view holders exist before a row is read
 * or tapped. Tests that need a member call storeLogin before the screen opens. The follow test
 * instead stores the login later, then posts the login event the page listens for.
 */
package com.fenvoza.univs.module.school

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.activity.LoginActivity
import com.fenvoza.univs.module.school.activity.SchoolArticalListActivity
import com.fenvoza.univs.module.school.activity.SchoolStudioListActivity
import com.fenvoza.univs.module.search.activity.HomeArticalSearchActivity
import com.fenvoza.univs.module.search.activity.HomeStudioSearchActivity
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.util.ResourceUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import host.AppHost
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The school tab, a studio's page and the studio list, started as the app starts them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SchoolJobsTest {

    @get:Rule
    val server = ServerRule()

    /**
     * The activity is returned with the tab's view because started intents are read from the
     * activity's shadow.
     */
    private fun schoolTab(): Pair<MainActivity, View> {
        val main = AppHost.launch() as MainActivity
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.schoolFragment
        AppHost.settle()
        // single fails the test when the fragment manager holds no SchoolFragment or more than
        // one.
        return main to main.supportFragmentManager.fragments.single { it is SchoolFragment }.requireView()
    }

    /**
     * Checks the class of the last intent the activity fired, then creates, starts and resumes
     * that class with the same intent, so its extras arrive as the app sent them; settle lets the
     * first loads finish.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { AppHost.settle() }
    }

    /**
     * Always lays out from the origin at 1080 by 1920, so rows beyond that height may have no
     * holder and the !! then fails the test.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The school tab's studio row: tapping the i-th studio opens its page. */
    private fun studioPage(i: Int): SchoolArticalListActivity {
        val (main, tab) = schoolTab()
        // rlLayout is the row's tappable area; its click fires the studio page's intent from the
        // main activity.
        tab.findViewById<RecyclerView>(R.id.recycleRecommend).row(i).findViewById<View>(R.id.rlLayout).performClick()
        return next(main, SchoolArticalListActivity::class.java)
    }

    private fun FragmentActivity.texts() = AppHost.texts(window.decorView)

    @Test
    fun schoolTabShowsItsRowsAndChosenArticles_followedNeedsLogin_applyShowsTheNotes_moreOpensTheStudioList() {
        val (main, tab) = schoolTab()
        val shown = AppHost.texts(tab)
        // containsAll only needs these texts to be present somewhere in the tab, in any order and
        // among other texts.
        assertTrue(shown.containsAll(listOf("热门推荐", "北辰大学", "南湖学院", "东山理工", "精选", "北辰大学迎新晚会", "东山理工机器人队出征")))
        AppHost.screenshot(main, "SchoolFragment")

        tab.findViewById<View>(R.id.txtAttentionList).performClick()
        // Without a stored login, the followed switch starts the login screen instead of changing
        // the list.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        tab.findViewById<View>(R.id.txtSchoolSubmit).performClick()
        AppHost.settle()
        // The notes only need to appear inside some text of the window, hence any with contains.
        assertTrue(main.texts().any { it.contains("高校官方机构可申请开通校园号") })

        tab.findViewById<View>(R.id.ivSchoolRecommendMore).performClick()
        val list = next(main, SchoolStudioListActivity::class.java)
        // The more button hands the same notes to the studio list in its des extra.
        assertTrue(list.intent.getStringExtra("des")!!.contains("高校官方机构可申请开通校园号"))
    }

    @Test
    fun followingAStudioFromTheSchoolTabPutsItsArticlesInTheFollowedList() {
        storeLogin()
        val (_, tab) = schoolTab()
        // 北辰大学 is the first studio; student01 follows only 南湖学院 at the start
        tab.findViewById<RecyclerView>(R.id.recycleRecommend).row(0).findViewById<View>(R.id.ivAttention).performClick()
        AppHost.settle()
        tab.findViewById<View>(R.id.txtAttentionList).performClick()
        AppHost.settle()
        // The followed list must hold the newly followed 北辰大学's article and 南湖晨读 from the follow
        // the member already had, while 东山理工's article stays out since that studio is not
        // followed.
        val followed = AppHost.texts(tab.findViewById(R.id.recycleColumn))
        assertTrue(followed.containsAll(listOf("北辰大学迎新晚会", "南湖晨读")))
        assertFalse(followed.contains("东山理工机器人队出征"))
    }

    @Test
    fun studioPageShowsItsHeaderAndEveryPageOfArticles_searchKeepsItsCatalog() {
        val page = studioPage(2)
        assertTrue(page.texts().containsAll(listOf("东山理工", "东山理工科技创新中心。", "校园指数78", "+ 关注")))
        val list = page.findViewById<RecyclerView>(R.id.rvArtical)
        // newest first, four a page: the fifth comes from index_2.json when the list reaches its end
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppHost.settle()
        AppHost.screenshot(page, "SchoolArticalListActivity")
        // Starts at 1 because position 0 is the page header, leaving five article rows.
        val titles = (1 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(R.id.txtTitle).text.toString() }
        assertEquals(listOf("东山理工开学第一课", "东山理工校园开放日", "东山理工学术讲座", "东山理工机器人队出征", "东山理工创客空间"), titles)
        // the video badge is on the video only
        val badges = (1 until list.adapter!!.itemCount).map { list.row(it).findViewById<View>(R.id.ivVideo).visibility == View.VISIBLE }
        assertEquals(listOf(false, true, false, false, false), badges)

        // Position 4 is the fourth article, 东山理工机器人队出征; its detail is reached through the address
        // extra.
        list.row(4).performClick()
        assertTrue(shadowOf(page).nextStartedActivity.getStringExtra("address")!!.endsWith("/zx/json/xyh/ds/c1024.json"))

        page.findViewById<View>(R.id.ivSearch).performClick()
        val search = shadowOf(page).nextStartedActivity
        assertEquals(HomeArticalSearchActivity::class.java.name, search.component!!.className)
        // The page's search passes this studio's catalogID, so the article search stays within it.
        assertEquals("33", search.getStringExtra("catalogID"))
    }

    @Test
    fun studioPageFollowAsksForLoginThenReloadsAfterItAndTogglesWithTheServer() {
        val page = studioPage(1)
        // Read again on each call because the page rewrites the label after every server answer.
        fun label() = page.findViewById<TextView>(R.id.txtAttention).text.toString()
        assertEquals("+ 关注", label())
        page.findViewById<View>(R.id.txtAttention).performClick()
        // Logged out, the tap only starts LoginActivity and the label keeps its unfollowed text.
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // the login page stores the member and posts LOGIN_EVENT; student01 follows 南湖学院
        storeLogin()
        // The page reacts to the event by asking the server again, which now reports the studio as
        // followed.
        EventBus.getDefault().post(BaseEvent(EventCode.LOGIN_EVENT))
        AppHost.settle()
        assertEquals("已关注", label())

        page.findViewById<View>(R.id.txtAttention).performClick()
        AppHost.settle()
        // Each tap is sent to the server and flips the label, so a second tap returns to the
        // followed state.
        assertEquals("+ 关注", label())
        page.findViewById<View>(R.id.txtAttention).performClick()
        AppHost.settle()
        assertEquals("已关注", label())
    }

    @Test
    fun studioListShowsTheStudios_applyShowsTheNotes_searchAndARowOpenTheirScreens() {
        val (main, tab) = schoolTab()
        tab.findViewById<View>(R.id.ivSchoolRecommendMore).performClick()
        val list = next(main, SchoolStudioListActivity::class.java)
        AppHost.screenshot(list, "SchoolStudioListActivity")
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("北辰大学", "南湖学院", "东山理工"), (0 until rows.adapter!!.itemCount).map { rows.row(it).findViewById<TextView>(R.id.txtName).text.toString() })
        // no studio of one's own: the apply entry is shown
        assertTrue(list.findViewById<View>(R.id.txtApply).isShown)

        list.findViewById<View>(R.id.txtApply).performClick()
        AppHost.settle()
        assertTrue(list.texts().any { it.contains("高校官方机构可申请开通校园号") })

        list.findViewById<View>(R.id.ivSearch).performClick()
        val search = shadowOf(list).nextStartedActivity
        assertEquals(HomeStudioSearchActivity::class.java.name, search.component!!.className)
        // Search from the studio list starts with an empty keyWord.
        assertEquals("", search.getStringExtra("keyWord"))

        rows.row(2).findViewById<View>(R.id.rlLayout).performClick()
        val opened = shadowOf(list).nextStartedActivity
        // The row hands its whole StudioBean over as the bean extra; row 2 is 东山理工.
        assertEquals("东山理工", (opened.getSerializableExtra("bean") as StudioBean).studioName)
    }

    @Test
    fun studioListFollowIsConfirmed_andTheApplyEntryIsHiddenForAMemberWithAStudio() {
        storeLogin()
        val (main, tab) = schoolTab()
        // student01 runs 北辰大学
        assertFalse(tab.findViewById<View>(R.id.txtSchoolSubmit).isShown)
        tab.findViewById<View>(R.id.ivSchoolRecommendMore).performClick()
        val list = next(main, SchoolStudioListActivity::class.java)
        assertFalse(list.findViewById<View>(R.id.txtApply).isShown)

        list.findViewById<RecyclerView>(R.id.recyclerView).row(2).findViewById<View>(R.id.ivAttention).performClick()
        AppHost.settle()
        // The toast is compared with the app's own string resource, fetched by its id rather than
        // written out.
        assertEquals(ResourceUtil.getString(2131624027), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aStudioPageThatFailsToLoadIsAskedForAgain() {
        val page = studioPage(2)
        val list = page.findViewById<RecyclerView>(R.id.rvArtical)
        // With the fake server down, the request for the second page fails when the list reaches
        // its end.
        server.server.stop() // index_2.json fails
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppHost.settle()
        // The restarted server lets the list ask again for the failed page instead of treating it
        // as the end.
        server.restart()
        list.scrollBy(0, 10000)
        // what the next drawn frame does after a scroll: tells the window's scroll listeners (here no frame is drawn)
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(list.viewTreeObserver)
        AppHost.settle()
        assertEquals(6, list.adapter!!.itemCount) // the header and five articles
    }
}
