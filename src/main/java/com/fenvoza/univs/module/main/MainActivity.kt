/*
 * Hosts the app's four bottom-tab fragments in one container and switches tabs by showing one
 * fragment and hiding the other three rather than replacing them, so each fragment keeps its views
 * and state. On start-up, initViews adds all fragments, wires the navigation bar and then asks for
 * storage permission. Only a full grant creates the storage directories and calls
 * viewModel.spalshAds(), whose result arrives through initObserver. There the ad list is saved to
 * UserSession as JSON, and each image not yet on disk is downloaded into the ads directory. A back
 * press goes first to the video player and then to a two-second double-press exit check.
 */
package com.fenvoza.univs.module.main

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import cn.jzvd.Jzvd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.fenvoza.univs.R
import com.fenvoza.univs.base.StoragePaths
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.module.home.HomeFragment
import com.fenvoza.univs.module.mine.MineFragment
import com.fenvoza.univs.module.mine.viewmodel.MainVModel
import com.fenvoza.univs.module.school.SchoolFragment
import com.fenvoza.univs.module.site.SiteFragment
import com.fenvoza.univs.thirdparty.swipeback.SwipeBackHelper
import com.fenvoza.univs.util.CacheUtils
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.ScreenBrightness
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.downloadFile
import java.io.File

class MainActivity : BaseVMActivity<MainVModel>() {
    /**
     * Time in ms of the last back press that showed the exit prompt; it starts at 0, so the first
     * press always prompts.
     */
    private var lastBackPressedTime: Long = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {

    }

    /**
     * Each fragment is created once with the activity and reused by every tab switch below.
     */
    private val fragmentManager: FragmentManager = supportFragmentManager
    private val homeFragment = HomeFragment()
    private val siteFragment = SiteFragment()
    private val mineFragment = MineFragment()
    private val schoolFragment = SchoolFragment()

    /**
     * 处理按返回键事件。
     */
    private fun handleBackPress() {
        // A second press within 2000 ms exits. For example, presses at t=10000 and t=11500 differ
        // by 1500, so the second one exits, while a press at t=12500 would prompt again and reset
        // the timestamp.
        if (System.currentTimeMillis() - lastBackPressedTime > 2000) {
            Toaster.show("再按一次退出程序")
            lastBackPressedTime = System.currentTimeMillis()
        } else {
            // Calls Jzvd.releaseAllVideos() before the app exits through SwipeBackHelper.
            Jzvd.releaseAllVideos()
            SwipeBackHelper.getInstance().exitApp()

        }
    }

    /**
     * 创建目录结构
     */
    private fun createAppDirs() {
        // 创建基础目录
        File(StoragePaths.baseDir).apply {
            // mkdirs also creates any missing parent directories; this method runs only after
            // storage permission is fully granted.
            if (!exists()) mkdirs()
        }
        // 创建 ads 目录
        File(StoragePaths.adsDir).apply {
            if (!exists()) mkdirs()
        }
    }

    override fun initViews() {
        // All four fragments are added in one transaction so that later tab switches only toggle
        // visibility; commitAllowingStateLoss lets the commit go ahead even after the activity
        // state has been saved.
        fragmentManager.beginTransaction()
            .add(R.id.frameLayout, homeFragment)
            .add(R.id.frameLayout, siteFragment)
            .add(R.id.frameLayout, schoolFragment)
            .add(R.id.frameLayout, mineFragment)
            .commitAllowingStateLoss()
        // A second transaction makes home the initially visible tab.
        fragmentManager.beginTransaction()
            .show(homeFragment)
            .hide(siteFragment)
            .hide(mineFragment)
            .hide(schoolFragment)
            .commitAllowingStateLoss()
        var navView: BottomNavigationView = findViewById(R.id.navView)
        // A null tint list draws the icons in their own colours instead of tinting them by
        // selection state.
        navView.setItemIconTintList(null)


        navView.setItemTextAppearanceActive(R.style.BottomNavigationView_active);
        navView?.setItemTextAppearanceInactive(R.style.BottomNavigationView_inactive);


        // Each branch shows its fragment and hides the other three, and the actorFragment item
        // maps to siteFragment. Returning true marks the item as selected, while false for an
        // unknown id leaves the selection unchanged.
        navView?.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.homeFragment -> {
                    fragmentManager.beginTransaction().show(homeFragment)
                        .hide(siteFragment)
                        .hide(mineFragment)
                        .hide(schoolFragment)
                        .commitAllowingStateLoss()
                    true
                }
                R.id.actorFragment -> {
                    fragmentManager.beginTransaction().show(siteFragment)
                        .hide(homeFragment)
                        .hide(mineFragment)
                        .hide(schoolFragment)
                        .commitAllowingStateLoss()
                    true
                }
                R.id.schoolFragment -> {
                    fragmentManager.beginTransaction().show(schoolFragment)
                        .hide(siteFragment)
                        .hide(mineFragment)
                        .hide(homeFragment)
                        .commitAllowingStateLoss()
                    true
                }
                R.id.mineFragment -> {
                    fragmentManager.beginTransaction().show(mineFragment)
                        .hide(siteFragment)
                        .hide(homeFragment)
                        .hide(schoolFragment)
                        .commitAllowingStateLoss()
                    true
                }
                else -> false
            }

        }
        // Ads are not loaded here; they load only from the permission callback below.
        requestStoragePermission()
    }

    override fun onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and the exit prompt is
        // skipped.
        if (Jzvd.backPress()) {
            return
        }
        handleBackPress()
    }


    override fun onPause() {
        super.onPause()
        // Pauses the current video when the activity leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    override fun initObserver() {
        viewModel.adsLiveData.observe(this, Observer {
            LogUtil.logView("MainActivity   createObserver-------------")
            handleResultOnlyActivity(it) { adsList ->
                UserSession.setLocalAds(Gson().toJson(adsList))
                for (adsBean in adsList) {


                    val desUrl = adsBean.imageUrl
                    // Builds the local file name from the image URL. For example,
                    // ".../img/ad01.jpg" becomes "ad01.jpg", then "ad01", then adsDir +
                    // "ad01.png". The file is always named .png, whatever the source extension.
                    val start = desUrl.lastIndexOf("/") + 1
                    val fileName = desUrl.substring(startIndex = start)
                    val name = fileName.substringBefore(".")
                    val inAdFile = StoragePaths.adsDir + name + ".png"
                    val targetFile = File(inAdFile)

                    LogUtil.logView(targetFile.absolutePath)

                    // 本地没有该广告图时才下载
                    if (!targetFile.exists()) {
                        downloadFile(this, adsBean.imageUrl) {
                            // The downloaded file handed to the callback is copied to the .png
                            // path computed above.
                            CacheUtils.copyFile(it, targetFile)
                        }
                    }

                }
            }
        })
    }


    override fun onStart() {
        super.onStart()
        UserSession.setSystemBrightness(ScreenBrightness.brightness % ScreenBrightness.maxBrightness)
    }
    private fun requestStoragePermission() {
        XXPermissions.with(this)
            .constantRequest()
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermission {
                override fun hasPermission(
                    granted: List<String>,
                    all: Boolean
                ) {
                    // all is true only when every requested permission was granted; a partial
                    // grant shows the failure toast and neither creates the directories nor loads
                    // ads.
                    if (all) {
                        // 创建目录结构
                        createAppDirs()
                        // 权限获取成功后立即加载广告
                        viewModel.spalshAds()
                    } else {

                        Toaster.show(ResourceUtil.getString(R.string.permission_storage_failed))
                    }
                }

                override fun noPermission(denied: List<String>, quick: Boolean) {
                    // quick marks a permanent denial, where the system dialog will not show again,
                    // so the user is sent to the app's settings page instead.
                    if (quick) {
                        Toaster.show(ResourceUtil.getString(R.string.permission_storage_failed_denied))
                        XXPermissions.gotoPermissionSettings(this@MainActivity)
                    } else {
                        Toaster.show(ResourceUtil.getString(R.string.permission_storage_refused))
                    }
                }
            })
    }
}
