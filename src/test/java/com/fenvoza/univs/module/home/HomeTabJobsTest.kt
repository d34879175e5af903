/*
 * Drives the home tab inside a launched MainActivity. Its pages come from the served channel
 * catalog, one per chosen channel, and a channel dialog edits that choice and saves it across
 * launches. Small helpers find the home fragment, its pager and the page the user sees. Others
 * force a RecyclerView to bind a row, scroll a refresh layout to its end, and read the activity
 * that a click started. Most tests follow the same order: launch, settle, act through views,
 * settle again, then read texts, adapter counts or the next started intent. The later tests also
 * check each page type's blocks, paging, pull-to-refresh and which detail screen an item opens.
 */
package com.fenvoza.univs.module.home

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.content.Intent
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.bean.Channel
import com.fenvoza.univs.bean.HomeCatalogBean
import com.google.gson.Gson
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.artical.activity.ArticalListActivity
import com.fenvoza.univs.module.artical.activity.ImagesDetailActivity
import com.fenvoza.univs.module.artical.activity.VideoDetailActivity
import com.fenvoza.univs.module.home.fragment.ChannelDialogFragment
import com.fenvoza.univs.module.home.fragment.CommonFragment
import com.fenvoza.univs.module.home.fragment.ImagesFragment
import com.fenvoza.univs.module.home.fragment.RecommendFragment
import com.fenvoza.univs.module.home.fragment.VideoFragment
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.search.activity.HomeCSearchActivity
import com.fenvoza.univs.module.webview.CommonWebViewActivity
import com.fenvoza.univs.util.UserSession
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class HomeTabJobsTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Prefix of every expected content address. The expected addresses are built by appending
     * catalog paths to it.
     */
    private val json = "http://www.univs.cn/zx/json/"

    /**
     * single() fails unless exactly one HomeFragment sits in the activity's fragment manager.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.single { it is HomeFragment } as HomeFragment
    private fun pager(home: HomeFragment) = home.requireView().findViewById<ViewPager>(R.id.vp_content)
    /**
     * Reads every tab title the pager adapter reports, in page order.
     */
    private fun titles(home: HomeFragment) = pager(home).adapter!!.let { a -> (0 until a.count).map { a.getPageTitle(it).toString() } }

    /** The page the pager shows, after the user picks the tab at [index] (or as it is when null). */
    private fun shown(home: HomeFragment, index: Int? = null): Fragment {
        // Setting currentItem only selects the tab. The settle lets the new page be created and
        // marked visible before it is searched for.
        if (index != null) {
            pager(home).currentItem = index
            AppHost.settle()
        }
        // The chosen page must have userVisibleHint set and its view placed directly in the pager.
        // Fragments outside the pager, such as the channel dialog, never match. single() throws if
        // zero or several pages qualify.
        return home.childFragmentManager.fragments.single { it.userVisibleHint && it.view?.parent === pager(home) }
    }

    /**
     * A page's arguments hold either a serialized Channel or a plain name string. The Channel's
     * name wins, and the result is null when neither is present.
     */
    private fun channelOf(page: Fragment) =
        (page.arguments?.getSerializable("channel") as Channel?)?.name ?: page.arguments?.getString("channel_name")

    /**
     * Robolectric's nextStartedActivity removes the intent it returns. Each call therefore reads
     * the next start, which lets one test check click after click.
     */
    private fun started(activity: Activity): Pair<String, String?> =
        shadowOf(activity).nextStartedActivity.let { it.component!!.className to it.getStringExtra("address") }

    /**
     * scrollToPosition only asks for a scroll. The measure and layout at the list's current exact
     * size make it bind the holder now, so the lookup below does not return null.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The user scrolls the refresh layout's content to its end. */
    private fun scrollToEnd(view: View) {
        val refresh = view.findViewById<ViewGroup>(R.id.refreshLayout)
        // Only direct children of the refresh layout are scrolled. A NestedScrollView is moved by
        // its first child's full height, and NestedScrollView clamps that to its end. A
        // RecyclerView is sent to its last adapter position, and any other child is ignored.
        for (i in 0 until refresh.childCount) when (val content = refresh.getChildAt(i)) {
            is NestedScrollView -> content.scrollTo(0, content.getChildAt(0).height)
            is RecyclerView -> content.scrollToPosition(content.adapter!!.itemCount - 1)
        }
        // Settles after the scroll so that any loading the end of the content triggers has
        // finished before callers read counts.
        AppHost.settle()
    }

    @Test
    fun theCatalogBecomesOnePagePerChannelAndTheIconsOpenSearchAndWeibo() {
        val main = AppHost.launch() as MainActivity
        val home = home(main)
        // The served catalog yields these six default channels, in this order.
        assertEquals(listOf("推荐", "要闻", "视频", "图片", "校园", "文化"), titles(home))
        // getItem is asked directly, so each page's fragment class is checked without making it
        // visible. Channels without a special page use CommonFragment.
        val adapter = pager(home).adapter!! as com.fenvoza.univs.module.home.adapter.HomePageAdapter
        assertEquals(
            listOf(RecommendFragment::class, CommonFragment::class, VideoFragment::class, ImagesFragment::class, CommonFragment::class, CommonFragment::class),
            (0 until adapter.count).map { adapter.getItem(it)::class })
        // The full catalog, which holds channels that are not chosen as well, is kept in
        // UserSession as a string after launch.
        assertTrue(UserSession.getAllChannels().contains("体育"))

        home.requireView().findViewById<View>(R.id.ivSearch).performClick()
        // Each icon click is checked right after it, because started() consumes the intent it
        // reads.
        assertEquals(HomeCSearchActivity::class.java.name, started(main).first)
        home.requireView().findViewById<View>(R.id.ivSina).performClick()
        assertEquals(CommonWebViewActivity::class.java.name, started(main).first)
    }

    private fun openChannels(home: HomeFragment): RecyclerView {
        home.requireView().findViewById<View>(R.id.iv_operation).performClick()
        AppHost.settle()
        // The dialog is found by its tag in the home fragment's child manager, and the list inside
        // it is returned for the tap and drag helpers.
        val dialog = home.childFragmentManager.findFragmentByTag("CHANNEL") as ChannelDialogFragment
        return dialog.requireView().findViewById(R.id.recyclerView)
    }

    private fun tapChannel(list: RecyclerView, position: Int) {
        // Taps go to the name view of the row, not the row itself.
        row(list, position).findViewById<View>(R.id.txtName).performClick()
        AppHost.settle()
    }

    /** A finger held on the channel at [from] (a long press starts the drag) and moved one cell left, onto [to]. */
    private fun dragLeft(list: RecyclerView, from: Int, to: Int) {
        // Both rows are bound before any coordinates are read, so their left edges are laid out.
        val a = row(list, from)
        val b = row(list, to)
        val x = a.left + a.width / 2f
        val y = a.top + a.height / 2f
        val t = SystemClock.uptimeMillis()
        // All events share one down time t. The moves and the up are dated 20 ms apart and at
        // t+100, so they form a single gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        a.findViewById<View>(R.id.txtName).performLongClick()
        // The finger moves by the distance from a's left to b's left, less one pixel. It starts at
        // a's center and ends one pixel past b's center, on the side away from a. Example: width
        // 100, a.left 200, b.left 100 gives x 250 and toX 149, with b's center at 150.
        val toX = x + (b.left - 1 - a.left)
        // Three moves to the same point are sent, not one, before the finger lifts.
        for (i in 1..3) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, MotionEvent.ACTION_MOVE, toX, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0))
        AppHost.settle()
    }

    @Test
    fun editedChannelsShowInTheNewOrderAndAreKeptForTheNextStart() {
        val main = AppHost.launch() as MainActivity
        val home = home(main)
        // 我的频道: 推荐 要闻 视频 图片 校园 文化 (1-6); 可添加频道: 科技 体育 (8, 9)
        var list = openChannels(home)
        tapChannel(list, 8)                     // 科技 joins my channels, at their end (7)
        tapChannel(list, 7)                     // a tap on it goes to its page
        assertEquals(listOf("推荐", "要闻", "视频", "图片", "校园", "文化", "科技"), titles(home))
        // Index 6 is the seventh page, the channel just added, so tapping it selected its tab.
        assertEquals(6, pager(home).currentItem)
        assertEquals("科技", channelOf(shown(home)))

        list = openChannels(home)
        // The dialog is reopened first. Positions shift by one from the tab indices because the
        // dialog's list starts with a row that is not a channel: 推荐 is tab 0 but row 1.
        dragLeft(list, 5, 4)                    // 校园 before 图片
        tapChannel(list, 6)                     // in edit mode a tap takes 文化 out
        // The finish button is outside the list, so it is found from the dialog's root view.
        row(list, 0).rootView.findViewById<View>(R.id.txtComplete).performClick()
        AppHost.settle()
        val order = listOf("推荐", "要闻", "视频", "校园", "图片", "科技")
        assertEquals(order, titles(home))
        // subList(3, 6) takes the entries at indices 3 to 5. Each of those tabs is selected in
        // turn, and its page must carry the matching channel, not just the title.
        assertEquals(order.subList(3, 6), (3..5).map { channelOf(shown(home, it)) })

        // the next start shows the start ad first; the user skips it
        val ad = AppHost.launch()
        // Skipping the ad records an intent that Robolectric does not run. MainActivity is built
        // from that intent, so the order it shows can only come from the saved choice.
        ad.findViewById<View>(R.id.ivJump).performClick()
        val next = Robolectric.buildActivity(MainActivity::class.java, shadowOf(ad).nextStartedActivity).setup().get()
        AppHost.settle()
        assertEquals(order, titles(home(next)))
    }

    @Test
    fun aSavedChoiceDropsChannelsGoneFromTheCatalogAndTakesTheCatalogsCurrentEntries() {
        // The saved choice is written before launch. One entry carries an alias that the catalog
        // lacks, and 体育 is saved with a short alias and no link.
        UserSession.setSelectChannels("""[{"name":"推荐","innerCode":"0"},{"name":"旧栏目","alias":"gone"},{"name":"体育","alias":"ty"}]""")
        val home = home(AppHost.launch() as MainActivity)
        // The entry missing from the catalog is dropped and the order of the rest is kept.
        assertEquals(listOf("推荐", "体育"), titles(home))
        // the saved 体育 had no link: its page reads the catalog's entry
        assertTrue(AppHost.texts(shown(home, 1).requireView()).contains("校篮球队夺冠"))
    }

    @Test
    fun theRecommendFeedShowsItsBlocksLoadsMoreAndOpensItemsByType() {
        val main = AppHost.launch() as MainActivity
        // Called without an index, this returns the page the pager opens on.
        val page = shown(home(main))
        assertTrue(page is RecommendFragment)
        val view = page.requireView()
        val texts = AppHost.texts(view)
        assertTrue(texts.any { it.endsWith("全国高校开学季工作有序推进") })
        assertTrue(texts.containsAll(listOf("开学季", "校园生活", "科创前沿", "一分钟看懂新生报到")))
        assertEquals(4, view.findViewById<RecyclerView>(R.id.recyclerTop).adapter!!.itemCount)   // playerimage
        assertEquals(4, view.findViewById<RecyclerView>(R.id.recycleBoard).adapter!!.itemCount)  // boards: catalogs with a logo

        // The feed shows no more items before this scroll. Reaching the end loads the rest.
        scrollToEnd(view)
        // 18 recommended articles, an ad after each run of 4
        val sort = view.findViewById<RecyclerView>(R.id.recycleSort)
        // 18 articles plus one ad after each run of 4: the ads take positions 4, 9, 14 and 19, and
        // 22 rows result.
        assertEquals(22, sort.adapter!!.itemCount)
        assertEquals(listOf(4, 9, 14, 19), (0 until 22).filter { sort.adapter!!.getItemViewType(it) == 1 })
        assertTrue(AppHost.texts(sort).containsAll(listOf("北辰大学迎新晚会", "校园马拉松报名开启", "东山理工机器人队出征")))

        row(sort, 0).findViewById<View>(R.id.rlLayout).performClick()
        // The address in the pair is the item's own JSON file, so the click must open the detail
        // screen that fits the item's type.
        assertEquals(ArticalDetailActivity::class.java.name to "${json}xyh/bc/c1020.json", started(main))
        view.findViewById<View>(R.id.rlHomeVideo).performClick()
        assertEquals(VideoDetailActivity::class.java.name to "${json}sp/wsp/c1008.json", started(main))

        // 精选's 更多 opens the recommended articles' own index
        view.findViewById<View>(R.id.ivJxMore).performClick()
        val more = shadowOf(main).nextStartedActivity
        assertEquals(ArticalListActivity::class.java.name to json, more.component!!.className to more.getStringExtra("address"))
        // The list screen is built from the exact intent that was started, so it runs with the
        // address extra the feed passed.
        val list = Robolectric.buildActivity(ArticalListActivity::class.java, more).setup().get()
        AppHost.settle()
        assertTrue(AppHost.texts(list.window.decorView).containsAll(listOf("精选", "北辰大学迎新晚会", "南湖学院志愿者表彰")))
    }

    @Test
    fun aCommonChannelShowsTagsCarouselHotRowAndListAndLoadsMore() {
        val main = AppHost.launch() as MainActivity
        // Tab 1 is the first common channel of the default catalog.
        val page = shown(home(main), 1)
        assertEquals("要闻", channelOf(page))
        val view = page.requireView()
        assertEquals(2, view.findViewById<RecyclerView>(R.id.recyclerTop).adapter!!.itemCount)
        assertTrue(AppHost.texts(view).containsAll(listOf("时政", "教育", "热门推荐", "大学生志愿服务走进社区", "高校图书馆延长开放时间")))
        val sort = view.findViewById<RecyclerView>(R.id.recycleSort)
        // Before any scroll the list holds 4 rows. Reaching the end must add exactly one, the
        // loaded 科技 entry.
        assertEquals(4, sort.adapter!!.itemCount)

        scrollToEnd(view)
        assertEquals(5, sort.adapter!!.itemCount)
        assertTrue(AppHost.texts(sort).contains("科技专栏"))

        // Tag row 1 and list row 4 both open the article list, each with its own catalog path as
        // the address.
        row(view.findViewById(R.id.recycleTag), 1).findViewById<View>(R.id.rlLayout).performClick()
        assertEquals(ArticalListActivity::class.java.name to "${json}yw/jy/", started(main))
        row(sort, 4).findViewById<View>(R.id.rlLayout).performClick()
        assertEquals(ArticalListActivity::class.java.name to "${json}kj/", started(main))
    }

    @Test
    fun aChannelWhoseArticleBlockIsEmptyEndsItsPullToRefresh() {
        val main = AppHost.launch() as MainActivity
        // 直播 has no recommended articles: its base info's "list" block is empty
        val live = Gson().fromJson(UserSession.getAllChannels(), HomeCatalogBean::class.java).video.single { it.alias == "sp_zb" }
        val page = CommonFragment.newInstance(live)
        // The page is added straight into the activity's content frame, outside the pager, because
        // the default tabs do not include this channel.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        AppHost.settle()
        val t = SystemClock.uptimeMillis()
        // DOWN at y 10, MOVE to 200 and 400, then UP at 400, 50 ms apart at x 100: a downward pull
        // of 390 pixels. The pull must still end with the finished-refresh text even though no
        // articles arrive.
        for ((i, y) in listOf(10f, 200f, 400f, 400f).withIndex())
            page.requireView().findViewById<View>(R.id.refreshLayout).dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * i,
                if (i == 0) MotionEvent.ACTION_DOWN else if (i == 3) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, 100f, y, 0))
        AppHost.settle()
        assertTrue(AppHost.texts(page.requireView()).contains("刷新完成"))
    }

    @Test
    fun theImageChannelListsImageSetsAndTheVideoChannelPlaysItsFirstVideoWhenTheToggleIsOn() {
        // The toggle and a connected Wi-Fi network are both set before launch, so the video page
        // sees them when it builds its rows.
        UserSession.isVideoToggle = true
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val main = AppHost.launch() as MainActivity
        val home = home(main)

        val videos = shown(home, 2).requireView().findViewById<RecyclerView>(R.id.videoRecycle)
        // Only the first row's player becomes Jzvd's current player. The second row's player is
        // still in its normal state, so only one video starts.
        assertSame(row(videos, 0).findViewById<JzvdStd>(R.id.jz_player), Jzvd.CURRENT_JZVD)
        assertEquals(Jzvd.STATE_NORMAL, row(videos, 1).findViewById<JzvdStd>(R.id.jz_player).state)
        assertEquals(listOf("食堂新菜测评", "一分钟看懂新生报到", "实验室里的夜晚"),
            (0 until 3).map { row(videos, it).findViewById<android.widget.TextView>(R.id.tv_video_title).text.toString() })
        // Tapping the row's layout opens the video's detail screen instead of playing it.
        row(videos, 1).findViewById<View>(R.id.lLayout).performClick()
        assertEquals(VideoDetailActivity::class.java.name to "${json}sp/wsp/c1008.json", started(main))

        val images = shown(home, 3).requireView()
        val imageList = images.findViewById<RecyclerView>(R.id.imageRecycle)
        // Each image set's title appears with its image count text.
        assertTrue(AppHost.texts(imageList).containsAll(listOf("校园秋色", "3图", "毕业季合影", "2图")))
        row(imageList, 0).findViewById<View>(R.id.lLayout).performClick()
        assertEquals(ImagesDetailActivity::class.java.name to "${json}tp/c1006.json", started(main))
    }

    @Test
    fun aCatalogsArticleListPagesThroughItsIndexFilesRefreshesAndOpensAnItem() {
        // as a tap on the 要闻 board of the recommend page opens it
        val list = Robolectric.buildActivity(ArticalListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ArticalListActivity::class.java).putExtra("address", "${json}yw/")).setup().get()
        AppHost.settle()
        val root = list.window.decorView
        val recycle = list.findViewById<RecyclerView>(R.id.recycle)
        assertTrue(AppHost.texts(root).contains("要闻"))
        // With the server stopped, the request for the next index file fails.
        server.server.stop()                    // index_2.json fails once, then is asked for again
        scrollToEnd(root)
        // Only the 4 items from the first index file are listed after the failed request.
        assertEquals(4, recycle.adapter!!.itemCount)
        // The server is back before the second scroll, so the next request for the same file can
        // succeed.
        server.restart()
        // the user scrolls at the end again: the window reports it after a drawn frame (none is drawn here)
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(root.viewTreeObserver)
        scrollToEnd(root)                       // index.json holds 4, index_2.json the last one
        val all = listOf("全国高校开学季工作有序推进", "大学生志愿服务走进社区", "平台公约", "高校图书馆延长开放时间", "科技专栏")
        // The five titles are read row by row in adapter order. This checks that the retry
        // appended the last item once, after the first four.
        assertEquals(all, (0 until recycle.adapter!!.itemCount).map { row(recycle, it).findViewById<android.widget.TextView>(R.id.txtTitle).text.toString() })

        // The list goes back to its first row, so the downward pull below lands on a list at its
        // top.
        recycle.scrollToPosition(0)
        AppHost.settle()
        val refresh = list.findViewById<View>(R.id.refreshLayout)
        val t = SystemClock.uptimeMillis()
        for ((i, y) in listOf(10f, 200f, 400f, 400f).withIndex())
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * i, if (i == 0) MotionEvent.ACTION_DOWN else if (i == 3) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, 100f, y, 0))
        AppHost.settle()
        // After the refresh the list is scrolled to its end again. It must hold the same five
        // titles, with none lost or repeated.
        scrollToEnd(root)
        assertEquals(all, (0 until recycle.adapter!!.itemCount).map { row(recycle, it).findViewById<android.widget.TextView>(R.id.txtTitle).text.toString() })

        row(recycle, 0).findViewById<View>(R.id.rlLayout).performClick()
        // This started intent is read from the list activity, since the tap happened there and not
        // in main.
        assertEquals(ArticalDetailActivity::class.java.name to "${json}yw/sz/c1001.json", started(list))
    }
}
