/*
 * Covers password recovery and change against the served accounts. A phone account asks for a
 * code, the code issued for that phone is read from ContentServer, and a new password is set
 * twice. Afterwards only the new password logs in. An email account has no password fields and
 * gets a reset mail instead. From settings, a logged-in user changes the password the same way,
 * which clears the session and starts MainActivity.
 */
package com.fenvoza.univs.module.mine.account

import android.view.View
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.activity.LoginActivity
import com.fenvoza.univs.module.mine.activity.ReBackPwdActivity
import com.fenvoza.univs.module.mine.activity.SysSettingActivity
import com.fenvoza.univs.module.mine.activity.UpdatePwdActivity
import com.fenvoza.univs.storeLogin
import com.fenvoza.univs.util.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ContentServer

@RunWith(RobolectricTestRunner::class)
class PasswordTest {

    @get:Rule
    val server = ServerRule()

    private fun forgotten(): ReBackPwdActivity {
        // Each test starts from a fresh login screen and follows the forget link to reach the
        // reset screen.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Steps.click(login, R.id.txtForget)
        return Steps.next(login)
    }

    @Test
    fun aForgottenPasswordIsResetWithThePhoneCodeAndTheNewOneLogsIn() {
        val reset = forgotten()
        Steps.type(reset, R.id.etName, Steps.PHONE)
        Steps.click(reset, R.id.txtMsgCode)
        // The code is read from ContentServer only after the send-code tap, since lastCode returns
        // the code issued for that account.
        Steps.type(reset, R.id.etCode, ContentServer.lastCode(Steps.PHONE))
        Steps.type(reset, R.id.etPwd1, "renewed2024")
        Steps.type(reset, R.id.etPwd2, "renewed2024")
        Steps.click(reset, R.id.btnEnter)
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast())
        assertTrue(reset.isFinishing)
        // Checking both passwords proves the reset replaced the old one rather than adding a
        // second.
        assertTrue(Steps.canLogIn(Steps.PHONE, "renewed2024"))
        assertFalse(Steps.canLogIn(Steps.PHONE, Steps.PASSWORD))
    }

    @Test
    fun anEmailAccountFoldsThePasswordFieldsAndGetsTheResetMail() {
        val reset = forgotten()
        Steps.type(reset, R.id.etName, "student01@example.com")
        // Typing an email hides the expandable section before any submit, so the password fields
        // are not part of the email path.
        assertFalse(reset.findViewById<View>(R.id.llExpand).isShown)
        Steps.click(reset, R.id.btnEnter)
        // A code recorded for the address shows that the server issued a reset for it. The toast
        // text comes from the app's string resource.
        assertNotNull(ContentServer.lastCode("student01@example.com"))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_reset_mail_sent), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsChangeThePasswordWhichLogsOutAndTheNewOneLogsIn() {
        storeLogin()
        val settings = Robolectric.buildActivity(SysSettingActivity::class.java).setup().get()
        Steps.click(settings, R.id.rlPwd)
        val update = Steps.next<UpdatePwdActivity>(settings)
        Steps.type(update, R.id.etName, Steps.PHONE)
        Steps.click(update, R.id.txtMsgCode)
        Steps.type(update, R.id.etCode, ContentServer.lastCode(Steps.PHONE))
        Steps.type(update, R.id.etPwd1, "changed2024")
        Steps.type(update, R.id.etPwd2, "changed2024")
        Steps.click(update, R.id.txtConfirm)
        // Changing the password logs out: the user info is empty and MainActivity is started from
        // the update screen.
        assertEquals("", UserSession.userInfo)
        assertEquals(MainActivity::class.java.name, shadowOf(update).nextStartedActivity.component!!.className)
        assertTrue(Steps.canLogIn(Steps.PHONE, "changed2024"))
    }
}
