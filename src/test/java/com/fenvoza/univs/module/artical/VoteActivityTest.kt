/*
 * Checks the report screen end to end: it opens for one content item, shows the reasons the server
 * supplies, and keeps its submit button unclickable until a reason row is picked. After one row is
 * tapped, the button becomes clickable, and submitting shows the expected toast and finishes the
 * activity. The asserts run in this order so that the off state is seen before any pick.
 */
package com.fenvoza.univs.module.artical

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.artical.activity.VoteActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VoteActivityTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun theReasonsComeFromTheServer_submitStaysOffUntilOneIsChosen_andTheReportIsSent() {
        val a = start(VoteActivity::class.java, "source" to "Content", "contentId" to "1001")
        assertTrue(AppHost.texts(a.window.decorView).containsAll(listOf("投诉", "色情低俗", "违法犯罪", "其他")))
        val submit = a.findViewById<Button>(R.id.btnSubmit)
        assertFalse(submit.isClickable)

        // Row 2 is picked through its rlOption view. Any row should enable submit, so this index
        // only decides which reason gets sent.
        a.findViewById<RecyclerView>(R.id.recycle).row(2).tap(R.id.rlOption)
        assertTrue(submit.isClickable)
        submit.performClick()
        // The toast and the finishing state are read only after AppHost.settle, because the
        // submit's outcome comes after the click itself.
        AppHost.settle()
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }
}
