/*
 * Covers the start-up ad flow and the push switch. A first launch reaches MainActivity and stores
 * the server's ad list and image. A later launch goes to AdsActivity, which opens MainActivity
 * once its countdown ends. The skip, open and back paths reuse the intent that SpalshActivity
 * starts. The countdown runs by moving the main looper's clock ahead instead of waiting.
 */
package com.fenvoza.univs.module

import android.os.Looper
import android.view.View
import android.widget.ImageView
import cn.jpush.android.api.JPushInterface
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.base.StoragePaths
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.artical.activity.ArticalDetailActivity
import com.fenvoza.univs.module.mine.activity.AdsActivity
import com.fenvoza.univs.module.mine.activity.SpalshActivity
import com.fenvoza.univs.module.mine.activity.SysSettingActivity
import com.fenvoza.univs.util.UserSession
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartAdsAndPushTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Advances the paused main looper by three seconds and runs the delayed tasks that fall due,
     * which is how the ad countdown ends in these tests.
     */
    private fun countDown() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    @Test
    fun theMainScreenStoresTheAdsAndTheNextStartShowsOneForThreeSeconds() {
        assertTrue(AppHost.launch() is MainActivity)
        // The first launch shows no ad; it only saves the list and the image for the next start.
        assertTrue(UserSession.getLocalAds().contains("ad_start1.png"))
        assertTrue(File(StoragePaths.adsDir + "ad_start1.png").exists())

        val ads = AppHost.launch()
        assertTrue(ads is AdsActivity)
        assertTrue(ads.findViewById<ImageView>(R.id.ivAds).drawable != null)
        countDown()
        assertEquals(MainActivity::class.java.name, shadowOf(ads).nextStartedActivity.component!!.className)
    }

    @Test
    fun skipTheAdOpenItOrLeaveIt() {
        // A stored ad whose contentType is Article, so tapping it opens the article screen for its
        // link.
        UserSession.setLocalAds("""[{"imageUrl":"http://www.univs.cn/media/ad","contentType":"Article","link":"http://www.univs.cn/zx/json/c1001.json","title":"t"}]""")
        val splash = Robolectric.buildActivity(SpalshActivity::class.java).setup().get()
        // The splash screen reads the stored list and starts AdsActivity; that intent is reused
        // for each fresh ads screen below.
        val adsIntent = shadowOf(splash).nextStartedActivity
        // Each call builds a new AdsActivity, so each path starts with its own countdown.
        fun ads() = Robolectric.buildActivity(AdsActivity::class.java, adsIntent).setup()

        val skipped = ads().get()
        skipped.findViewById<View>(R.id.ivJump).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(skipped).nextStartedActivity.component!!.className)

        val opened = ads()
        opened.get().findViewById<View>(R.id.flAds).performClick()
        assertEquals(ArticalDetailActivity::class.java.name, shadowOf(opened.get()).nextStartedActivity.component!!.className)
        // Pausing and resuming after the ad was opened sends the ads screen on to MainActivity, so
        // coming back from the article lands on the main screen.
        opened.pause().resume()
        assertEquals(MainActivity::class.java.name, shadowOf(opened.get()).nextStartedActivity.component!!.className)

        val left = ads()
        // Pressing back and destroying the screen has to stop the countdown: once the three
        // seconds pass, nothing else may be started.
        left.get().onBackPressed()
        left.destroy()
        countDown()
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun anEmptyStoredListGoesStraightToTheMainScreen() {
        // An empty JSON array counts as no ads, so the launch skips AdsActivity.
        UserSession.setLocalAds("[]")
        assertTrue(AppHost.launch() is MainActivity)
    }

    @Test
    fun theSettingsSwitchStopsAndResumesPush() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SysSettingActivity::class.java).setup().get()
        val switch = settings.findViewById<ImageView>(R.id.ivPushSwitch)
        // Each click flips the push state: push runs after the first click, is stopped after the
        // second and runs again after the third.
        switch.performClick()
        assertFalse(JPushInterface.isPushStopped(app))
        switch.performClick()
        assertTrue(JPushInterface.isPushStopped(app))
        switch.performClick()
        assertFalse(JPushInterface.isPushStopped(app))
    }
}
