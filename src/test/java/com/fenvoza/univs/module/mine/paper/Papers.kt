package com.fenvoza.univs.module.mine.paper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.activity.ColumnListActivity
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.adapter.PageAdapter
import com.fenvoza.univs.module.mine.fragment.PaperManagerFragment
import com.fenvoza.univs.net.api.repository.mine.paper.PaperManagerRepository
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item
import com.fenvoza.univs.thirdparty.matisse.internal.ui.MatisseActivity
import com.fenvoza.univs.util.UserSession
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The steps the contribution jobs share: log in, open "我的投稿" from the mine tab, pick a column or media. */
object Papers {
    /**
     * Every controller built here, in start order, so close() can tear them all down.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Destroys the screens a test started, so their fragments leave the EventBus before the next test. */
    fun close() {
        // Latest first; runCatching keeps one screen that fails to tear down from leaving the
        // others alive.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // The object outlives a test, so the list is emptied for the next one.
        opened.clear()
    }

    /**
     * setup() runs create, start, postCreate, resume and visible; settle lets the first requests
     * return before the caller reads the screen.
     */
    fun <T : Activity> build(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get().also { AppHost.settle() }

    /** Logs in as the app stores it, starts the app and taps the mine tab's contributions row. */
    fun open(): PaperActivity {
        // The login must be stored before launch, or the mine tab opens logged out.
        storeLogin()
        val main = AppHost.launch() as MainActivity
        // Setting the selected item acts as a tap on the mine tab.
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.mineFragment
        AppHost.settle()
        main.findViewById<View>(R.id.rlPage).performClick()
        return started(main, PaperActivity::class.java)
    }

    fun <T : Activity> started(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each call sees the next screen
        // started.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return build(type, intent)
    }

    /** Taps the tab of PaperActivity (or of a fragment's TabLayout under root). */
    fun tab(root: View, index: Int) {
        // getTabAt returns null for an index past the last tab, and the !! then throws.
        root.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        AppHost.settle()
    }

    /**
     * single() fails when the activity holds no fragment of the type, or more than one.
     */
    inline fun <reified F : Fragment> FragmentActivity.page(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().single()

    /** The row's view, laying the list out in place first when its rows are not bound yet. */
    fun RecyclerView.row(i: Int): View {
        // A row already bound is returned without a new layout.
        findViewHolderForAdapterPosition(i)?.let { return it.itemView }
        scrollToPosition(i)
        // A list never laid out has width 0; 1080 is used then, and the height is always 1920.
        val w = if (width > 0) width else 1080
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Only rows that fit in the 1920-pixel window from the scrolled position get bound.
        layout(left, top, left + w, top + 1920)
        // Throws when the row is still not bound after the layout.
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Opens the paper manager's tab (全部/已发布/待审核/已退稿/草稿箱) and gives its list. */
    fun managerList(papers: PaperActivity, index: Int): RecyclerView {
        // PaperActivity's tab 4 holds the paper manager.
        tab(papers.window.decorView, 4)
        val manager = papers.page<PaperManagerFragment>().requireView()
        // The inner tab is selected so the pager creates that page's fragment before getItem reads
        // its view.
        tab(manager, index)
        val pager = manager.findViewById<ViewPager>(R.id.viewPager)
        // requireView throws if the tab's fragment has not created its view.
        return (pager.adapter as PageAdapter).getItem(index).requireView().findViewById(R.id.recyclerView)
    }

    /**
     * Each row is laid out in turn, so a long list is read whole, not only its visible part.
     */
    fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.txtTitle).text.toString() }

    /**
     * single() fails when no row, or more than one, has this title.
     */
    fun RecyclerView.rowOf(title: String) = row((0 until adapter!!.itemCount).single {
        row(it).findViewById<TextView>(R.id.txtTitle).text.toString() == title
    })

    /** The views under root (or the root) showing exactly this text. */
    fun withText(root: View, text: String): View {
        // An exact match; a text that only contains it does not count.
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) {
            // A miss below throws, so runCatching turns it into "keep looking"; the first match in
            // child order wins.
            val found = runCatching { withText(root.getChildAt(i), text) }.getOrNull()
            if (found != null) return found
        }
        throw AssertionError("no view shows $text")
    }

    /** Runs ColumnListActivity as the editor started it, taps the column and "确定", and hands its result back. */
    fun pickColumn(host: FragmentActivity, name: String) {
        // The request is taken off the host's queue, so the next pick sees the next request.
        val asked = shadowOf(host).nextStartedActivityForResult
        assertEquals(ColumnListActivity::class.java.name, asked.intent.component!!.className)
        val columns = build(ColumnListActivity::class.java, asked.intent)
        val grid = columns.findViewById<RecyclerView>(R.id.recycle)
        // first() throws when no column shows the name.
        val i = (0 until grid.adapter!!.itemCount).first { withTextOrNull(grid.row(it), name) }
        grid.row(i).findViewById<View>(R.id.tv_item_select).performClick()
        columns.findViewById<View>(R.id.txtComplete).performClick()
        // The result ColumnListActivity set is handed to the host as the answer to the request it
        // started.
        shadowOf(host).receiveResult(asked.intent, shadowOf(columns).resultCode, shadowOf(columns).resultIntent)
        AppHost.settle()
    }

    private fun withTextOrNull(root: View, text: String) = runCatching { withText(root, text) }.isSuccess

    /** The intent as the started activity gets it on a device: a copy, not the caller's own objects. */
    fun parceled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        try {
            intent.writeToParcel(parcel, 0)
            // Rewound to the start before reading back what was just written.
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel)
        } finally {
            // In finally, so the parcel is recycled even when reading it back throws.
            parcel.recycle()
        }
    }

    /** A file on the device, as the picker's items point at. */
    fun deviceFile(name: String, bytes: Int = 2048): File =
        File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeBytes(ByteArray(bytes) { it.toByte() }) }

    /** Answers the picker the editor started (MatisseActivity) with these files, in the shape the picker returns. */
    fun pickMedia(host: FragmentActivity, mime: String, vararg files: File, duration: Long = 0) {
        val asked = shadowOf(host).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, asked.intent.component!!.className)
        // Ids start at 1; each item carries its file's length and the given duration.
        val items = ArrayList(files.mapIndexed { i, f -> Item(i + 1L, mime, Uri.fromFile(f), f.length(), duration) })
        val bundle = Bundle().apply {
            putParcelableArrayList("state_selection", items)
            // The type is 2 for a video mime and 1 for any other.
            putInt("state_collection_type", if (mime.startsWith("video/")) 2 else 1)
        }
        // The picker's answer: RESULT_OK with the selection bundled under "extra_default_bundle".
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("extra_default_bundle", bundle))
        AppHost.settle()
    }

    /** The member's papers of a status as the server now lists them (through the app's repository). */
    fun serverPapers(status: String) = runBlocking {
        // A reply without data gives an empty list rather than null, so callers can use isEmpty.
        PaperManagerRepository().myPaperList(UserSession.siteID, "", "0", "50", status, "").data?.data.orEmpty()
    }
}
