/*
 * Covers the two web screens. The first is opened with title and address extras, as a Link item
 * would open it, and must show that title and load that address. Its WebView must refuse mixed
 * content and its chrome client must deny location prompts. Two history entries are then pushed
 * into the WebView shadow, so the back icon must step back through the page first and finish the
 * activity only on the second tap. The common web screen is then started with no extras and must
 * fall back to its own title and address under the same settings.
 */
package com.fenvoza.univs.module.artical

import android.webkit.GeolocationPermissions
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.webview.CommonWebViewActivity
import com.fenvoza.univs.module.webview.NormalWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun aLinkOpensWithItsTitle_backGoesThroughThePageHistoryFirst_andTheCommonPageOpens() {
        val page = "http://www.univs.cn/zx/html/1003.html"
        // as ArticleNavigator opens a Link item
        val a = start(NormalWebViewActivity::class.java, "title" to "平台公约", "address" to page)
        assertEquals("平台公约", a.findViewById<TextView>(R.id.txtTitle).text.toString())
        val web = a.findViewById<WebView>(R.id.webView)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        assertFalse(locationGranted(web))
        // Two entries leave one page to go back to. With a single entry the first back tap would
        // find no history.
        shadowOf(web).pushEntryToHistory(page)
        shadowOf(web).pushEntryToHistory("http://www.univs.cn/zx/html/1001.html") // a link followed in the page

        a.window.decorView.tap(R.id.ivBack)
        // After one tap the WebView is back on the first page and the activity stays open. The
        // second tap finds no history left and finishes it.
        assertEquals(page, web.originalUrl)
        assertFalse(a.isFinishing)
        a.window.decorView.tap(R.id.ivBack)
        assertTrue(a.isFinishing)

        // opened from the home and site pages, without extras
        val common = start(CommonWebViewActivity::class.java)
        // With no extras, the title and the loaded address come from the screen itself, so these
        // two values are fixed expectations.
        assertEquals("微博", common.findViewById<TextView>(R.id.txtTitle).text.toString())
        assertEquals("https://weibo.com/example", shadowOf(common.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertFalse(locationGranted(common.findViewById(R.id.webView)))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, common.findViewById<WebView>(R.id.webView).settings.mixedContentMode)
    }

    /** What the page's chrome client answers when the page asks for the device location. */
    private fun locationGranted(web: WebView): Boolean {
        var allowed: Boolean? = null
        // The callback only stores the answer. If the client never calls back during this call,
        // the !! below fails the test instead of reading the silence as a denial.
        shadowOf(web).webChromeClient!!.onGeolocationPermissionsShowPrompt("http://www.univs.cn", GeolocationPermissions.Callback { _, allow, _ -> allowed = allow })
        return allowed!!
    }
}
