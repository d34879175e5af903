/*
 * Template for activities. onCreate installs a parallax swipe-back layout, sets the subclass's
 * layout, applies ImmersionBar, then calls initViews and initData in that order. It also registers
 * brightness callbacks on the shared SwipeBackHelper, which CollegeApp registers as the activity
 * lifecycle listener. Pause and resume are reported to Umeng analytics.
 */
package com.fenvoza.univs.base.commen

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.fenvoza.univs.thirdparty.parallaxbacklayout.widget.ParallaxBackLayout
import com.fenvoza.univs.thirdparty.swipeback.SwipeBackHelper
import com.fenvoza.univs.util.ActivityTracker
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.ScreenBrightness
import com.fenvoza.univs.util.UserSession

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Swipe-back setup runs before setContentView; because isSwipeEnabled is fixed to true, it
        // always runs, from the left edge.
        if (isSwipeEnabled()) {
            val layout = SwipeBackHelper.enableParallaxBack(this, true)
            layout.setEdgeMode(1)
            layout.setEdgeFlag(getEdgeFlag())
            layout.setLayoutType(getLayoutType(), null)
            layout.setSlideCallback(object : ParallaxBackLayout.SlideCallback {
                override fun onPositionChanged(position: Int) {
                    // Hides the soft keyboard whenever the swipe position changes, so it does not
                    // stay open while the page slides away.
                    ResourceUtil.hideKeyboard(window.decorView)
                }
                override fun onPercentChanged(percent: Float) {}
            })
        }
        setContentView(getLayoutId())
        LogUtil.logView(javaClass.simpleName)
        ImmersionBar.with(this).init()
        initViews()
        initData()
        //系统亮度
        SwipeBackHelper.getInstance().setCallback(object : SwipeBackHelper.PermissionCallback {
            // In night mode, returning to the foreground drops the screen to
            // ScreenBrightness.minBrightness.
            override fun onForeground() {
                if (UserSession.isNightMode) ScreenBrightness.setBrightness(
                    ScreenBrightness.minBrightness
                )
            }

            override fun onBackground() {
                // When leaving the foreground with manual brightness, auto brightness is restored.
                // On Android 6.0 and later, writing system settings needs WRITE_SETTINGS, so
                // without it the user is sent to this package's settings screen instead, with
                // request code 100.
                if (!ScreenBrightness.isAutoBrightness()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(this@BaseActivity)) {
                            val intent =
                                Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            intent.data = Uri.parse("package:$packageName")
                            startActivityForResult(intent, 100)
                        } else ScreenBrightness.setAutoBrightness(true)
                    } else ScreenBrightness.setAutoBrightness(true)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // The current activity, which an expired login (ResultHandlers) leaves for the login page
        ActivityTracker.getInstance().setActivity(this)
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initData()
    private fun isSwipeEnabled(): Boolean = true
    private fun getEdgeFlag(): Int = ParallaxBackLayout.EDGE_LEFT
    private fun getLayoutType(): Int = 1

}
