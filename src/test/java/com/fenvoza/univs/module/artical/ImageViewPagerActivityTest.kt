/*
 * Starts ImageViewPagerActivity with three image URLs and a start position, then checks the
 * counter, paging and tap-to-close. The counter counts from 1, so position 1 shows "2/3". A single
 * tap on the current page's PhotoView finishes the activity once the main looper's clock has moved
 * past the tap.
 */
package com.fenvoza.univs.module.artical

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.R
import com.fenvoza.univs.ServerRule
import com.fenvoza.univs.module.artical.activity.ImageViewPagerActivity
import com.fenvoza.univs.thirdparty.scaleimageview.PhotoView
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImageViewPagerActivityTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun theImagesPageWithAnIOfNCounter_andATapCloses() {
        // the extras JsRelation.openImg hands over
        val urls = arrayListOf("http://www.univs.cn/media/p1.png", "http://www.univs.cn/media/p2.png", "http://www.univs.cn/media/p3.png")
        val a = start(Intent(RuntimeEnvironment.getApplication(), ImageViewPagerActivity::class.java)
            .putStringArrayListExtra("mImageUrls", urls).putExtra("position", 1)) as ImageViewPagerActivity
        val counter = a.findViewById<TextView>(R.id.tv_indicator)
        assertEquals("2/3", counter.text.toString())
        val pager = a.findViewById<ViewPager>(R.id.vp_pics)
        pager.currentItem = 2
        AppHost.settle()
        assertEquals("3/3", counter.text.toString())

        // Each page is a fragment holding its URL under imgUrl; the one for urls[2] is the page
        // now shown.
        val photo = a.supportFragmentManager.fragments.first { it.arguments?.getString("imgUrl") == urls[2] }
            .requireView().findViewById<PhotoView>(R.id.pv_pic)
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, make one tap; both events share the
        // down time t, which MotionEvent.obtain takes as its first argument.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20f, 20f, 0))
        // The close comes from delayed work after the tap, so the main looper's clock is moved
        // ahead one second before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(a.isFinishing)
    }
}
