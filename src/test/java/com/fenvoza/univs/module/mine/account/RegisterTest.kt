/*
 * Covers registration from the login screen. The register link leads to an account check, and a
 * free account moves on to the register screen. A phone account must fetch a code and enter it. An
 * email account has no code row. Both set a password twice and can log in afterwards. A taken
 * account stays on the check screen with an error toast, and a wrong code registers nothing.
 */
package com.fenvoza.univs.module.mine.account

import android.view.View
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.mine.activity.LoginActivity
import com.fenvoza.univs.module.mine.activity.RegisterActivity
import com.fenvoza.univs.module.mine.activity.RegisterCheckActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.ContentServer

@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    @get:Rule
    val server = ServerRule()

    /** The login screen's register link, then the account check. */
    private fun checked(account: String): RegisterCheckActivity {
        // Every path starts from a fresh login screen, so no state carries over between tests.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Steps.click(login, R.id.txtRegister)
        val check = Steps.next<RegisterCheckActivity>(login)
        Steps.type(check, R.id.etName, account)
        Steps.click(check, R.id.btnNext)
        return check
    }

    /**
     * Steps.next is read from the check screen, so this succeeds only if the check accepted the
     * account.
     */
    private fun registerScreen(account: String): RegisterActivity = Steps.next(checked(account))

    @Test
    fun aFreePhoneRegistersWithTheCodeTheServerSendsAndThenLogsIn() {
        val register = registerScreen("13900139000")
        Steps.click(register, R.id.txtMsgCode)
        // The code is read after the send-code tap, from what ContentServer recorded for this
        // exact number.
        Steps.type(register, R.id.etCode, ContentServer.lastCode("13900139000"))
        Steps.type(register, R.id.etPwd1, "fresh2024")
        Steps.type(register, R.id.etPwd2, "fresh2024")
        Steps.click(register, R.id.btnRegister)
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        assertTrue(register.isFinishing)
        // Logging in with the new pair proves that the account was created on the server.
        assertTrue(Steps.canLogIn("13900139000", "fresh2024"))
    }

    @Test
    fun aFreeEmailRegistersWithoutACodeAndThenLogsIn() {
        val register = registerScreen("newbie@example.com")
        // An email account hides the code row, so registering needs only the two password fields.
        assertFalse(register.findViewById<View>(R.id.llCode).isShown)
        Steps.type(register, R.id.etPwd1, "fresh2024")
        Steps.type(register, R.id.etPwd2, "fresh2024")
        Steps.click(register, R.id.btnRegister)
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        assertTrue(Steps.canLogIn("newbie@example.com", "fresh2024"))
    }

    @Test
    fun aTakenAccountIsTurnedAwayAndAWrongCodeRegistersNothing() {
        val check = checked("student01@example.com")
        assertEquals("该账号已注册", ShadowToast.getTextOfLatestToast())
        // A taken account keeps the user on the check screen.
        assertFalse(check.isFinishing)

        // A second, unused number is registered here, so the wrong code cannot collide with the
        // first test's account.
        val register = registerScreen("13900139001")
        Steps.click(register, R.id.txtMsgCode)
        val code = ContentServer.lastCode("13900139001")!!.toInt()
        // Adding one modulo a million and padding to six digits always gives a different six-digit
        // code. Examples: 123 becomes 000124, and 999999 wraps to 000000.
        Steps.type(register, R.id.etCode, "%06d".format((code + 1) % 1000000))
        Steps.type(register, R.id.etPwd1, "fresh2024")
        Steps.type(register, R.id.etPwd2, "fresh2024")
        Steps.click(register, R.id.btnRegister)
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast())
        assertFalse(register.isFinishing)
        // The rejected code must leave no account behind, so the chosen password cannot log in.
        assertFalse(Steps.canLogIn("13900139001", "fresh2024"))
    }
}
