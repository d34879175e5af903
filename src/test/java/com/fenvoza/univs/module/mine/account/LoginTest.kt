/*
 * Walks one account cycle from the mine tab. A wrong password leaves the stored user info empty
 * and shows an error toast. The eye icon toggles between masked and plain password text. The right
 * password stores an authorization, finishes login and puts the nickname on the tab. Logging out
 * from settings clears the user info and starts MainActivity again, whose mine tab shows the login
 * link.
 */
package com.fenvoza.univs.module.mine.account

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.activity.LoginActivity
import com.fenvoza.univs.module.mine.activity.SysSettingActivity
import com.fenvoza.univs.util.UserSession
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
class LoginTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun theMineTabLogsInShowsTheUserAndSettingsLogsOut() {
        val main = AppHost.launch() as MainActivity
        val mine = Steps.mineTab(main)
        Steps.click(mine.requireView().findViewById(R.id.txtLoginRegister))
        val login = Steps.next<LoginActivity>(main)
        Steps.type(login, R.id.etName, Steps.PHONE)
        Steps.type(login, R.id.etPwd, "wrong-pass1")
        Steps.click(login, R.id.btnLogin)
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        // The failed login must not leave partial user info behind.
        assertEquals("", UserSession.userInfo)

        val pwd = login.findViewById<EditText>(R.id.etPwd)
        // Each eye tap flips masking: the first shows plain text, the second restores
        // PasswordTransformationMethod.
        Steps.click(login, R.id.ivEye)
        assertFalse(pwd.transformationMethod is PasswordTransformationMethod)
        Steps.click(login, R.id.ivEye)
        assertTrue(pwd.transformationMethod is PasswordTransformationMethod)

        Steps.type(login, R.id.etPwd, Steps.PASSWORD)
        Steps.click(login, R.id.btnLogin)
        assertTrue(login.isFinishing)
        assertTrue(UserSession.authorization.isNotEmpty())
        // The tab is read again after login without being rebuilt, so it must update in place.
        assertTrue(AppHost.texts(mine.requireView()).contains("小北"))

        Steps.click(mine.requireView().findViewById(R.id.rlSet))
        val settings = Steps.next<SysSettingActivity>(main)
        Steps.click(settings, R.id.txtLoginOut)
        // The logout button asks first. Only the confirmation clears the session.
        Steps.clickText(settings, "确定")
        assertEquals("", UserSession.userInfo)
        // The MainActivity started from settings is a fresh instance, so its mine tab is built
        // from the logged-out state.
        val again = Steps.next<MainActivity>(settings)
        assertTrue(AppHost.texts(Steps.mineTab(again).requireView()).contains("登录/注册"))
    }
}
