/*
 * Edits the profile of a stored login. It opens the profile from the mine tab and checks the
 * nickname, real name, gender and phone shown. Both names are then changed and saved, which must
 * show the success toast and finish the screen. The saved member is read back through
 * UserInfoRepository to confirm the new names and the unchanged gender on the server.
 */
package com.fenvoza.univs.module.mine.account

import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.activity.PersonInfoActivity
import com.fenvoza.univs.net.api.repository.mine.UserInfoRepository
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.util.UserSession
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonInfoTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun theEditedNamesAreSavedOnTheServerAndTheGenderIsKept() {
        storeLogin()
        val main = AppHost.launch() as MainActivity
        Steps.click(Steps.mineTab(main).requireView().findViewById(R.id.rlInfo))
        val info = Steps.next<PersonInfoActivity>(main)
        // The phone shown must be the account Steps.PHONE, which storeLogin leaves logged in.
        assertTrue(AppHost.texts(info.window.decorView).containsAll(listOf("小北", "林小北", "女", Steps.PHONE)))
        Steps.type(info, R.id.txtNickDetail, "北北")
        Steps.type(info, R.id.txtNameDetail, "林北")
        Steps.click(info, R.id.txtUpdate)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(info.isFinishing)
        // Reading back from the repository proves the names reached the server, not just the
        // screen. The gender field was never touched, so it must come back as before.
        val saved = runBlocking { UserInfoRepository().getMemberInfo(UserSession.siteID).data!! }
        assertEquals(listOf("北北", "林北", "女"), listOf(saved.memberUserName, saved.realName, saved.gender))
    }
}
