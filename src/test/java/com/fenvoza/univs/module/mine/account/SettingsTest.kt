/*
 * Drives the settings screen, reached from the mine tab's settings row, through one session and
 * checks that each control changes both its label and the stored state. All steps share one
 * SysSettingActivity built by Steps.next, so each block starts from what the one before it left.
 * The push switch is clicked twice and ends stopped. The cache block writes a file first so that
 * clearing has something to remove.
 */
package com.fenvoza.univs.module.mine.account

import android.content.Intent
import android.provider.Settings
import android.webkit.WebView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.activity.SysSettingActivity
import com.fenvoza.univs.module.mine.activity.UserAgreementActivity
import com.fenvoza.univs.util.ScreenBrightness
import com.fenvoza.univs.util.UserSession
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun theSettingsKeepFontPushVideoAndNightModeClearTheCacheAndShowTheTerms() {
        val main = AppHost.launch() as MainActivity
        Steps.click(Steps.mineTab(main).requireView().findViewById(R.id.rlSet))
        val settings = Steps.next<SysSettingActivity>(main)
        // Reads a label of the settings screen as a plain string; it is used for the font, cache
        // and version labels.
        fun text(id: Int) = settings.findViewById<TextView>(id).text.toString()

        Steps.click(settings, R.id.txtFont)
        // The font choice pops up rows of text, so the size is picked by its shown text rather
        // than by an id; picking 大 stores 2 in UserSession.fontSize and the row shows 大.
        Steps.clickText(settings, "大")
        assertEquals(2, UserSession.fontSize)
        assertEquals("大", text(R.id.txtFont))

        // The first click leaves push running and the second stops it, so after two clicks push is
        // stopped and the session flag is false.
        Steps.click(settings, R.id.ivPushSwitch)
        assertFalse(JPushInterface.isPushStopped(settings))
        Steps.click(settings, R.id.ivPushSwitch)
        assertTrue(JPushInterface.isPushStopped(settings))
        assertFalse(UserSession.isPushToggle)

        Steps.click(settings, R.id.ivVideoSwitch)
        assertTrue(UserSession.isVideoToggle)

        Steps.click(settings, R.id.ivNightSwitch)
        assertTrue(UserSession.isNightMode)
        // Night mode also writes the system brightness setting, which is checked against
        // ScreenBrightness.minBrightness.
        assertEquals(ScreenBrightness.minBrightness, Settings.System.getInt(settings.contentResolver, Settings.System.SCREEN_BRIGHTNESS))

        // A 4096-byte file in the cache dir gives the clear something to delete; after 确定 the file
        // is gone and the size label reads 0.0Byte.
        val cached = File(settings.cacheDir, "page.bin").apply { writeBytes(ByteArray(4096)) }
        Steps.click(settings, R.id.rlCache)
        Steps.clickText(settings, "确定")
        assertFalse(cached.exists())
        assertEquals("0.0Byte", text(R.id.txtCache))
        assertEquals("当前版本：1.0", text(R.id.txtVersion))

        // The terms row starts an activity; its WebView shadow shows the HTML handed to
        // loadDataWithBaseURL, which must contain the welcome line.
        Steps.click(settings, R.id.rlService)
        val terms = Steps.next<UserAgreementActivity>(settings)
        assertEquals("用户服务条款", terms.findViewById<TextView>(R.id.txtTitle).text.toString())
        assertTrue(shadowOf(terms.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("欢迎使用本平台"))
    }
}
