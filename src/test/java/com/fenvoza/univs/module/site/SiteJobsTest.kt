/*
 * Drives the site tab of the main screen under Robolectric, with the server that ServerRule runs.
 * Each test launches the app and switches the bottom navigation to that tab. It then checks the
 * pager pages built from the video catalog, the activities that rows and icons start, and the
 * like, favourite and comment actions of the two detail screens. The helpers work as one chain:
 * siteTab gives the activity and fragment, pages reads titles and fragments from the pager
 * adapter, and clickFirstRow shows a page, lays out its list and clicks a row view. Every UI step
 * is followed by AppHost.settle before any assertion, and each started intent is read back in
 * click order from the activity's shadow.
 */
package com.fenvoza.univs.module.site

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.module.artical.activity.CommentListActivity
import com.fenvoza.univs.module.artical.activity.VideoDetailActivity
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.activity.PersonPageActivity
import com.fenvoza.univs.module.search.activity.HomeCSearchActivity
import com.fenvoza.univs.module.site.activity.PlayingDetailActivity
import com.fenvoza.univs.module.site.activity.WatchingDetailActivity
import com.fenvoza.univs.module.site.fragment.PlayingCommentFragment
import com.fenvoza.univs.module.site.fragment.PlayingFragment
import com.fenvoza.univs.module.site.fragment.SiteRecommendFragment
import com.fenvoza.univs.module.site.fragment.SiteVideoListFragment
import com.fenvoza.univs.module.site.fragment.WatchingFragment
import com.fenvoza.univs.module.webview.CommonWebViewActivity
import com.fenvoza.univs.net.api.repository.artical.ArticalRepository
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.thirdparty.MyJzvd
import com.fenvoza.univs.util.UserSession
import com.google.android.material.bottomnavigation.BottomNavigationView
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SiteJobsTest {

    /**
     * A JUnit rule, so each test gets the server; aVideoListsFailedNextPageEndsItsFooter stops it
     * through server.server and brings it back with restart.
     */
    @get:Rule
    val server = ServerRule()

    /** The launcher, then the site tab of the main screen. */
    private fun siteTab(): Pair<MainActivity, SiteFragment> {
        // The cast fails the test at once if the launched activity is not a MainActivity.
        val main = AppHost.launch() as MainActivity
        // Selecting the actorFragment menu item is what puts SiteFragment on screen; settle lets
        // that switch finish before the fragment is looked up.
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.actorFragment
        AppHost.settle()
        // single throws unless exactly one SiteFragment is among the manager's fragments, so both
        // a missing and a doubled tab fail here.
        return main to main.supportFragmentManager.fragments.single { it is SiteFragment } as SiteFragment
    }

    /**
     * clickFirstRow calls requireView on what getItem returns, so this helper relies on the
     * adapter handing back the page fragments already in the pager; titles and fragments are
     * paired by position 0 until count.
     */
    private fun pages(site: SiteFragment): List<Pair<String, Fragment>> {
        val adapter = site.requireView().findViewById<ViewPager>(R.id.vp_content).adapter as FragmentPagerAdapter
        return (0 until adapter.count).map { adapter.getPageTitle(it).toString() to adapter.getItem(it) }
    }

    /** Shows page [index] of the site pager and clicks view [id] of the first row of its list [list]. */
    private fun clickFirstRow(site: SiteFragment, index: Int, list: Int, id: Int) {
        // Setting currentItem makes the pager show that page, and settle lets its list load before
        // the RecyclerView is read.
        site.requireView().findViewById<ViewPager>(R.id.vp_content).currentItem = index
        AppHost.settle()
        val recycler = pages(site)[index].second.requireView().findViewById<RecyclerView>(list)
        // An explicit measure and layout at exactly 1080 by 1920 makes the list bind its rows now,
        // so position 0 has a holder; the !! fails the test when the list has no first row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(id).performClick()
    }

    /**
     * Each call takes the next intent from the shadow's queue of started activities, so reading it
     * right after a click pairs the two; it is null when nothing was started.
     */
    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun <T : Activity> open(type: Class<T>, address: String): T {
        // The address extra is the screen's only input; setup runs the activity through create,
        // start and resume, and settle lets its loads finish before it is returned.
        val activity = Robolectric.buildActivity(type, Intent().putExtra("address", address)).setup().get()
        AppHost.settle()
        return activity
    }

    private fun comment(activity: Activity, text: String) {
        // Opens the comment entry from the bottom bar, types the text and clicks send; the toast
        // and the server write are only there after settle.
        activity.findViewById<View>(R.id.llBottomComment).performClick()
        activity.findViewById<EditText>(R.id.evComment).setText(text)
        activity.findViewById<View>(R.id.ivSend).performClick()
        AppHost.settle()
    }

    private fun commentsOnServer(id: String) = runBlocking {
        // Reads the stored comments for a content id straight from the repository (page 0, up to
        // 50), so the check does not depend on the screen; in the live-detail test the newer
        // comment comes first.
        ArticalRepository().getCommentList(id, "0", "50").data!!.data.map { it.content }
    }

    /**
     * The resource id that the icon's drawable was created from, so a like or favourite is checked
     * by which mipmap is shown.
     */
    private fun icon(activity: Activity, id: Int) = shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun theVideoCatalogBecomesTheSitePagesAndTheIconsOpenSearchAndWeibo() {
        val (main, site) = siteTab()
        val pages = pages(site)
        // The pages follow the catalog in order: four titles and four fragment classes are checked
        // by position, so the last channel becomes a SiteVideoListFragment.
        assertEquals(listOf("推荐", "直播", "看看", "微视频"), pages.map { it.first })
        assertEquals(
            listOf(SiteRecommendFragment::class.java, PlayingFragment::class.java, WatchingFragment::class.java, SiteVideoListFragment::class.java),
            pages.map { it.second.javaClass })
        // The search icon and the ivSina icon each start one activity, and each intent is read
        // back right after its click.
        site.requireView().findViewById<View>(R.id.ivSearch).performClick()
        assertEquals(HomeCSearchActivity::class.java.name, started(main).component!!.className)
        site.requireView().findViewById<View>(R.id.ivSina).performClick()
        assertEquals(CommonWebViewActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun eachVideoListShowsItsChannelAndARowOpensItsDetail() {
        val (main, site) = siteTab()
        // Each detail address is checked as this prefix plus the channel directory and the content
        // file.
        val link = "http://www.univs.cn/zx/json/"
        // the recommend page: the site's recommended videos, newest first
        clickFirstRow(site, 0, R.id.recyclerView, R.id.lLayout)
        // The first recommend row opens the video detail for content 1012.
        started(main).let {
            assertEquals(VideoDetailActivity::class.java.name, it.component!!.className)
            assertEquals(link + "sp/zk/c1012.json", it.getStringExtra("address"))
        }
        // live: the card opens the live detail
        clickFirstRow(site, 1, R.id.recyclerView, R.id.txtLike)
        // The live page must show both live titles; clicking the first card's txtLike view still
        // opens the live detail for content 1010.
        assertTrue(AppHost.texts(pages(site)[1].second.requireView()).containsAll(listOf("开学典礼直播", "校园歌手大赛决赛")))
        started(main).let {
            assertEquals(PlayingDetailActivity::class.java.name, it.component!!.className)
            assertEquals(link + "sp/zb/c1010.json", it.getStringExtra("address"))
        }
        // short videos: the card opens the short-video detail, the avatar the person page when logged out
        clickFirstRow(site, 2, R.id.recycleWatch, R.id.rlLayout)
        // A short-video card opens WatchingDetailActivity with the same content 1012 address as
        // the recommend row.
        started(main).let {
            assertEquals(WatchingDetailActivity::class.java.name, it.component!!.className)
            assertEquals(link + "sp/zk/c1012.json", it.getStringExtra("address"))
        }
        // The same avatar click starts PersonPageActivity while logged out and PaperActivity after
        // storeLogin, so the target depends on the stored login at the time of the click.
        clickFirstRow(site, 2, R.id.recycleWatch, R.id.ivIvtar)
        assertEquals(PersonPageActivity::class.java.name, started(main).component!!.className)
        storeLogin()
        clickFirstRow(site, 2, R.id.recycleWatch, R.id.ivIvtar)
        assertEquals(PaperActivity::class.java.name, started(main).component!!.className)
        // another video channel: its own list from its directory
        clickFirstRow(site, 3, R.id.recyclerView, R.id.lLayout)
        // The fourth page lists its own directory, so its first row carries the content 1008
        // address from the wsp directory.
        assertEquals(link + "sp/wsp/c1008.json", started(main).getStringExtra("address"))
    }

    @Test
    fun theLiveDetailShowsItsVideoDescriptionAndCommentsAndTakesALikeAndAComment() {
        storeLogin()
        // The comment is stored on content 1010 before the detail opens, so the comment tab has it
        // at its first load.
        runBlocking { ArticalRepository().submitComment("", UserSession.siteID, "1010", "现场气氛好") }
        val detail = open(PlayingDetailActivity::class.java, "http://www.univs.cn/zx/json/sp/zb/c1010.json")
        assertEquals("开学典礼直播", detail.findViewById<TextView>(R.id.txtTitle).text.toString())
        val tabs = detail.findViewById<ViewPager>(R.id.viewPager)
        // The detail pager has exactly two tabs, and the description lines are looked for across
        // all of the pager's views.
        assertEquals(listOf("简介", "评论"), (0 until tabs.adapter!!.count).map { tabs.adapter!!.getPageTitle(it).toString() })
        assertTrue(AppHost.texts(tabs).containsAll(listOf("所属栏目:直播", "直播简介:2024级新生开学典礼现场直播。")))

        // Switching to the second tab and settling loads the comment list, which then shows the
        // comment stored above.
        tabs.currentItem = 1
        AppHost.settle()
        assertTrue(AppHost.texts(tabs).map { it.trim() }.contains("现场气氛好"))

        // After a logged-in like, the icon changes to the selected mipmap.
        detail.findViewById<View>(R.id.ivBottomZan).performClick()
        AppHost.settle()
        assertEquals(R.mipmap.ico_detail_zan_selected, icon(detail, R.id.ivBottomZan))
        comment(detail, "典礼很精彩")
        // The toast confirms the send, and the server then lists the new comment ahead of the one
        // stored before the screen opened.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("典礼很精彩", "现场气氛好"), commentsOnServer("1010"))
    }

    @Test
    fun theShortVideoDetailLoopsItsVideoAndTakesAFavouriteALikeAndAComment() {
        storeLogin()
        val detail = open(WatchingDetailActivity::class.java, "http://www.univs.cn/zx/json/sp/zk/c1012.json")
        // The player takes the content's media address as its source and loops it.
        val player = detail.findViewById<MyJzvd>(R.id.video_player)
        assertEquals("http://www.univs.cn/media/v1012.mp4", player.jzDataSource.currentUrl.toString())
        assertTrue(player.jzDataSource.looping)
        assertEquals("陈编辑", detail.findViewById<TextView>(R.id.txtEditor).text.toString())

        // The one comment sent here is why the bottom count reads 1, checked after the favourite
        // and like clicks.
        comment(detail, "看饿了")
        detail.findViewById<View>(R.id.ivBottomFavorite).performClick()
        AppHost.settle()
        assertEquals(R.mipmap.ico_detail_favorite_selected, icon(detail, R.id.ivBottomFavorite))
        detail.findViewById<View>(R.id.ivBottomZan).performClick()
        AppHost.settle()
        assertEquals(R.mipmap.ico_detail_zan_selected, icon(detail, R.id.ivBottomZan))
        assertEquals("1", detail.findViewById<TextView>(R.id.txtBottomCommentCount).text.toString())

        // flComment starts the comment list with the content id and the header and bottom info as
        // serializable extras; after the single comment above, the bottom info's count is 1.
        detail.findViewById<View>(R.id.flComment).performClick()
        started(detail).let {
            assertEquals(CommentListActivity::class.java.name, it.component!!.className)
            assertEquals("1012", it.getStringExtra("contentId"))
            assertEquals("食堂新菜测评", (it.getSerializableExtra("headerInfo") as ArticalHeaderInfoBean).title)
            assertEquals(1, (it.getSerializableExtra("bottomInfo") as ArticalBottomInfoBean).commentCount)
        }
    }

    @Test
    fun aSecondCatalogResultRebuildsThePagesInStepWithTheirTitles() {
        val (_, site) = siteTab()
        // the catalog comes again, as when a re-created view asks once more
        site.viewModel.getHomeChannelList(UserSession.siteID)
        AppHost.settle()
        val pages = pages(site)
        assertEquals(listOf("推荐", "直播", "看看", "微视频"), pages.map { it.first })
        assertEquals(SiteVideoListFragment::class.java, pages.last().second.javaClass)
    }

    @Test
    fun aVideoListsFailedNextPageEndsItsFooter() {
        val (main, _) = siteTab()
        // a channel list of two pages (4 + 1), the way the site pager makes one from a link
        val page = SiteVideoListFragment.newInstance("http://www.univs.cn/zx/json/yw/")
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // A real sleep, not settle, gives the first page's reply time to arrive; the server is
        // stopped before the next page is asked for, so that request fails.
        Thread.sleep(1500)                      // the first page is back; the server stops before the next is asked for
        server.server.stop()
        AppHost.settle()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling to position 3 brings the end of the first page into view, which binds the
        // load-more row and asks for page two; after the failure the footer shows the finished
        // text.
        list.scrollToPosition(3)
        AppHost.settle()
        assertTrue(AppHost.texts(page.requireView()).contains("加载完成"))
        server.restart()
    }

    @Test
    fun liveCommentsLoadTheirNextPageUntilTheServersTotalIsReached() {
        storeLogin()
        // Twenty-one comments on content 1010 are one more than the first page holds, as the item
        // counts below show.
        runBlocking { for (i in 1..21) ArticalRepository().submitComment("", UserSession.siteID, "1010", "第${i}条") }
        val detail = open(PlayingDetailActivity::class.java, "http://www.univs.cn/zx/json/sp/zb/c1010.json")
        detail.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        AppHost.settle()
        val list = detail.supportFragmentManager.fragments.single { it is PlayingCommentFragment }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A 20000-pixel height is tall enough that every comment row and the load-more row bind in
        // a single layout.
        fun layOut() {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
        }
        layOut()
        // First page: 20 comments plus the load-more row make 21 items.
        assertEquals(20 + 1, list.adapter!!.itemCount)
        // binding the load-more row after the first page asks for the second
        AppHost.settle()
        layOut()
        // 21 comments plus the footer make 22 items; positions 0 to 20 are comments, and the
        // footer at 21 shows the end text once the server's total is reached.
        assertEquals(21 + 1, list.adapter!!.itemCount)
        assertEquals("没有更多数据", (list.findViewHolderForAdapterPosition(21)!!.itemView as TextView).text.toString())
    }
}
