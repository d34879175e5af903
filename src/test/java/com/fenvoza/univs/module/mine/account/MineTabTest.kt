/*
 * Checks the mine tab with a stored login. The shown nickname and last login time must match the
 * member info that UserInfoRepository fetches for the current site. Each row is clicked in turn
 * and its screen read from Robolectric's start queue. Tapping the background goes through the
 * picker and then the system crop, and the crop output is uploaded, after which the member's
 * background file is read back. A second test ends the login before launch and expects the profile
 * row to start nothing.
 */
package com.fenvoza.univs.module.mine.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.activity.AttentionActivity
import com.fenvoza.univs.module.mine.activity.FavoriteListActivity
import com.fenvoza.univs.module.mine.activity.MessageListActivity
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.activity.PersonInfoActivity
import com.fenvoza.univs.module.mine.activity.SysSettingActivity
import com.fenvoza.univs.net.api.repository.mine.LoginRepository
import com.fenvoza.univs.net.api.repository.mine.UserInfoRepository
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item
import com.fenvoza.univs.thirdparty.matisse.internal.ui.MatisseActivity
import com.fenvoza.univs.util.UserSession
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @get:Rule
    val server = ServerRule()

    /**
     * The member info is read through the repository, which blocks until it returns. The
     * expectations are therefore whatever the server holds, not fixed strings, and data!! fails
     * the test if the call returns no data.
     */
    private fun memberInfo() = runBlocking { UserInfoRepository().getMemberInfo(UserSession.siteID).data!! }

    @Test
    fun loggedInTheTabShowsTheServersMemberOpensItsRowsAndUploadsAPickedBackground() {
        storeLogin()
        val main = AppHost.launch() as MainActivity
        val view = Steps.mineTab(main).requireView()
        val shown = AppHost.texts(view)
        assertFalse(shown.contains("登录/注册"))
        assertTrue(shown.containsAll(listOf("小北", "上次登录时间：" + memberInfo().lastLoginTime)))

        // nextStartedActivity consumes the intent it returns, so each click is checked against its
        // own screen only.
        for ((row, screen) in listOf(
            R.id.rlMessage to MessageListActivity::class.java, R.id.rlInfo to PersonInfoActivity::class.java,
            R.id.rlAttention to AttentionActivity::class.java, R.id.rlFavorite to FavoriteListActivity::class.java,
            R.id.rlPage to PaperActivity::class.java, R.id.rlSet to SysSettingActivity::class.java
        )) {
            view.findViewById<View>(row).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }

        // the background opens the app's picker; the picked image goes to the system crop, whose output is uploaded
        Steps.click(view.findViewById(R.id.iv_bg))
        val picker = shadowOf(main).nextStartedActivity
        assertEquals(MatisseActivity::class.java.name, picker.component!!.className)
        // The picker result carries a one-item selection under the keys the picker's caller reads.
        // Only its image type matters to the crop request that follows.
        val picked = Bundle().apply { putParcelableArrayList("state_selection", arrayListOf(Item(7, "image/jpeg", 4096, 0))) }
        // receiveResult hands the result to main as if the picker had returned.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("extra_default_bundle", picked))
        val crop = shadowOf(main).nextStartedActivity
        assertEquals("com.android.camera.action.CROP", crop.action)
        // A few bytes are written at the crop's output path so that the upload has a file to send.
        File(crop.getParcelableExtra<Uri>("output")!!.path!!).writeBytes(byteArrayOf(-1, -40, -1, -39))
        // The crop's result intent is empty. The upload reads the output file the crop request
        // named, not the result's data.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, Intent())
        AppHost.settle()
        // After settle the new background must already be on the server, as fetched by memberInfo.
        assertTrue(memberInfo().backGroundFile.contains("/upload/"))
    }

    @Test
    fun theProfileRowOpensNothingWhileTheMemberInfoIsMissing() {
        storeLogin()
        runBlocking { LoginRepository().loginOut() } // the stored login has run out: the member info is refused
        val main = AppHost.launch() as MainActivity
        Steps.mineTab(main).requireView().findViewById<View>(R.id.rlInfo).performClick()
        // With no member info, the profile row starts no activity at all.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
