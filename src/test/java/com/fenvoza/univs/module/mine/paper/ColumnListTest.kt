/*
 * Opens the column picker directly, with an intent built on the application, and lays out every
 * grid row. It then checks the column names, the notes popup of one column and the result handed
 * back on confirm. Native graphics mode lets AppHost.screenshot render the screen, and
 * Papers.close runs after the test.
 */
package com.fenvoza.univs.module.mine.paper

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.bean.CatalogBean
import com.fenvoza.univs.module.mine.activity.ColumnListActivity
import com.fenvoza.univs.module.mine.paper.Papers.row
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** "栏目分类": the server's column tree, a column's notes, and the column "确定" hands back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColumnListTest {

    @get:Rule
    val server = ServerRule()

    @After
    fun close() = Papers.close()

    @Test
    fun aTappedColumnShowsItsNotesAndIsReturnedOnConfirm() {
        val app = RuntimeEnvironment.getApplication()
        val columns = Papers.build(ColumnListActivity::class.java, Intent(app, ColumnListActivity::class.java))
        val grid = columns.findViewById<RecyclerView>(R.id.recycle)
        (0 until grid.adapter!!.itemCount).forEach { grid.row(it) }
        AppHost.screenshot(columns, "ColumnList")
        // containsAll checks that the names are present without depending on their order.
        assertTrue(AppHost.texts(grid).containsAll(listOf("校园新闻", "活动报道", "人物故事", "影像校园", "摄影", "短视频")))

        // The column tapped at row 4 is the one handed back below as 摄影 with id 621; its notes
        // show in the application's latest popup window.
        grid.row(4).findViewById<View>(R.id.tv_item_select).performClick()
        val notes = shadowOf(app).latestPopupWindow
        assertTrue(notes.isShowing)
        assertEquals(listOf("图集投稿，4-50张，每张建议配文字说明。"), AppHost.texts(notes.contentView))

        // 确定 finishes with RESULT_OK and the chosen CatalogBean serialized under "column".
        columns.findViewById<View>(R.id.txtComplete).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(columns).resultCode)
        val chosen = shadowOf(columns).resultIntent.getSerializableExtra("column") as CatalogBean
        assertEquals("摄影" to "621", chosen.title to chosen.catalogId)
    }
}
