/*
 * Drives a settings screen that flips night-mode, push and video switches, picks a font size,
 * clears the cache and logs out, with every choice stored on UserSession. initViews fills the
 * labels and calls refreshSwitches so the switch images match UserSession and the system
 * notification permission. Night mode and push may first need a trip to a system settings screen,
 * so onActivityResult tells the two flows apart by request code (100 for write-settings,
 * requestCode for app details) and finishes them. Logout goes through viewModel.loginOut, and
 * LogoutObserver reacts to logoutResult, which initObserver must register.
 */
package com.fenvoza.univs.module.mine.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import cn.jpush.android.api.JPushInterface
import com.lxj.xpopup.XPopup
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMActivity
import com.fenvoza.univs.data.observe.handleResultOnlyActivity
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.module.main.MainActivity
import com.fenvoza.univs.module.mine.viewmodel.LoginVModel
import com.fenvoza.univs.util.CacheUtils
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.ScreenBrightness
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setVisibleIf
import kotlinx.android.synthetic.main.activity_sys_setting.*

class SysSettingActivity : BaseVMActivity<LoginVModel>() {

    // Holds the latest areNotificationsEnabled reading and is read again before each use.
    var pushEnabled: Boolean = false

    // Action string for the system app-details page that openAppDetailsSettings opens.
    private val settingsAction = "android.settings.APPLICATION_DETAILS_SETTINGS"

    // Marks the return from app details in onActivityResult, kept apart from the hard-coded 100
    // used for write-settings.
    private val requestCode: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_sys_setting
    }

    override fun initData() {
        // Night mode changes system brightness, so this click may ask for permission before it
        // toggles.
        ivNightSwitch.setOnClickListener {
            requestWriteSettingsThenToggle()
        }

        ivPushSwitch.setOnClickListener {
            // Reads the system notification permission on every click. If it is off, the user is
            // sent to app details and isPushToggle stays unchanged until onActivityResult syncs
            // it.
            pushEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
            if(!pushEnabled){
                openAppDetailsSettings()
                return@setOnClickListener
            }

            // With notifications allowed, this flips isPushToggle and stops or resumes the push
            // service to match. The image shows the new state.
            if (UserSession.isPushToggle) {
                ivPushSwitch.setImageResource(R.drawable.switch_bg)
                UserSession.isPushToggle = false
                JPushInterface.stopPush(this)
            } else {
                ivPushSwitch.setImageResource(R.drawable.switch_open_bg)
                UserSession.isPushToggle = true
                JPushInterface.resumePush(this)
            }
        }

        // Stored only in UserSession, with no permission check.
        ivVideoSwitch.setOnClickListener {
            if (UserSession.isVideoToggle) {
                UserSession.isVideoToggle = false
                ivVideoSwitch.setImageResource(R.drawable.switch_bg)
            } else {
                UserSession.isVideoToggle = true
                ivVideoSwitch.setImageResource(R.drawable.switch_open_bg)
            }
        }

       // One handler for six views, chosen by the clicked view's id.
       bindClicks(txtLoginOut,ivBack,txtFont,rlCache,rlPwd,rlService){ viewId ->
            when (viewId) {
                R.id.ivBack -> finish()
                R.id.txtLoginOut -> {
                    // loginOut runs only when the user confirms; the outcome arrives through
                    // LogoutObserver.
                    XPopup.Builder(this).asConfirm("提示", "是否退出登录?", "取消", "确定",{
                        viewModel.loginOut()
                    }, null, false).show()
                }
                // The list preselects the stored index, and the picked index i is saved, so labels
                // and indices must keep the same order as getFontSizeLabel.
                R.id.txtFont -> {
                    //字号
                    XPopup.Builder(this).asCenterList("选择字号",arrayOf("小", "标准", "大", "特大"),null,UserSession.fontSize){i,label ->
                        UserSession.fontSize = i
                        txtFont.setText(label)
                    }.show()
                }
                R.id.rlCache -> {
                    //清除缓存
                    XPopup.Builder(this).asConfirm("提示", "是否清理缓存?", "取消", "确定", {
                        CacheUtils.clearCache(this)
                        // The size is read again after clearing so the label shows what remains; a
                        // failure leaves the old text.
                        try {
                            txtCache.setText(CacheUtils.getTotalCacheSize(this))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, null, false).show()
                }
                R.id.rlPwd -> {
                    //修改密码
                    startActivity(Intent(this, UpdatePwdActivity::class.java))
                }

                R.id.rlService -> {
                    //服务协议
                    startActivity(Intent(this,UserAgreementActivity::class.java).putExtra("type",1))
                }
            }
        }
    }


    override fun initViews() {
        txtTitle.text = "设置"

        // Logout and password rows appear only when an authorization value exists.
        txtLoginOut.setVisibleIf(!UserSession.authorization.isNullOrEmpty())

        rlPwd.setGoneIf(UserSession.authorization.isNullOrEmpty())
        viewPwd.setGoneIf(UserSession.authorization.isNullOrEmpty())

        //当前尺寸
        txtFont.text = getFontSizeLabel()

        // Any failure while sizing the cache leaves the label at its layout default.
        try {
            txtCache.text = CacheUtils.getTotalCacheSize(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Resource prefix plus versionName, for example prefix + "2.3.0".
        txtVersion.text = "${ResourceUtil.getString(R.string.version)}${getVersionName()}"
        //刷新开关
        refreshSwitches()

    }

    override fun initObserver() {
        // Bound to this activity's lifecycle, so results arrive only while it is active.
        viewModel.logoutResult.observe(this, LogoutObserver(this))
    }

    private fun getVersionName(): String {
        // 获取packagemanager的实例
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returned when the package lookup throws.
        return "1"

    }



    private fun getFontSizeLabel(): String {
        val idx = UserSession.fontSize
        // 0 to 2 map to their own labels, and every other value falls to "特大", for example 3 or 7.
        return when (idx) {
            0 -> "小"
            1 -> "标准"
            2 -> "大"
            else -> "特大"
        }
    }


    private fun refreshSwitches() {
        // 推送开关：是否允许推送
        pushEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()

        // The push switch shows on only when both the system permission and the stored toggle are
        // on.
        if (pushEnabled) {
            if (UserSession.isPushToggle) {
                ivPushSwitch.setImageResource(R.drawable.switch_open_bg)
            } else {
                ivPushSwitch.setImageResource(R.drawable.switch_bg)
            }
        } else {
            ivPushSwitch.setImageResource(R.drawable.switch_bg)
            // Writes false here, so the stored toggle cannot stay on while the system blocks
            // notifications.
            UserSession.isPushToggle = pushEnabled
        }

        if (UserSession.isNightMode) {
            ivNightSwitch.setImageResource(R.drawable.switch_open_bg)
        } else {
            ivNightSwitch.setImageResource(R.drawable.switch_bg)
        }

        // 视频开关
        if (UserSession.isVideoToggle) {
            ivVideoSwitch.setImageResource(R.drawable.switch_open_bg)
        } else {
            ivVideoSwitch.setImageResource(R.drawable.switch_bg)
        }
    }


    // Opens this app's details page with a "package" URI so the user can allow notifications; the
    // result comes back under requestCode.
    private fun openAppDetailsSettings() {
        if (Build.VERSION.SDK_INT >= 1) {
            val intent = Intent().setAction(settingsAction)
            intent.data = Uri.fromParts("package", applicationContext.packageName, null)
            startActivityForResult(intent,requestCode)
        } else if (Build.VERSION.SDK_INT >= 21) {
            val intent = Intent().setAction(settingsAction)
            intent.data = Uri.fromParts("package", applicationContext.packageName, null)
            startActivityForResult(intent,requestCode)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both flows below run only when resultCode is anything other than RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            // Return from the write-settings screen started by requestWriteSettingsThenToggle. The
            // toggle goes ahead only if the permission is now granted.
            if (requestCode == 100) {
                if (Build.VERSION.SDK_INT >= 23) {

                    if (Settings.System.canWrite(this)) {
                        //已经获取修改系统设置权限
                        Toaster.show("已获取权限")

                        toggleNightMode()
                    } else {
                        //获取修改系统设置权限失败
                        Toaster.show("你拒绝了权限")
                    }
                }
            }else if(requestCode == this.requestCode){
                // The stored toggle is set to the real permission, so granting it turns push on
                // and refusing turns it off.
                pushEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
                UserSession.isPushToggle = pushEnabled
                if (UserSession.isPushToggle) {
                    ivPushSwitch.setImageResource(R.drawable.switch_open_bg)
                } else {
                    ivPushSwitch.setImageResource(R.drawable.switch_bg)
                }

            }



        }
    }


    // Passes the logout result to handleResultOnlyActivity with a block that clears stored user
    // info and opens MainActivity.
    private class LogoutObserver(val activity: SysSettingActivity) : Observer<Result<Any>> {
        override fun onChanged(t: Result<Any>) {
            activity.handleResultOnlyActivity(t) {
                UserSession.setUserInfo("")
                activity.startActivity(Intent(activity, MainActivity::class.java))
            }
        }
    }


    // Turning on sets the minimum brightness. Turning off switches to automatic brightness rather
    // than restoring a saved level.
    private fun toggleNightMode() {
        if (!UserSession.isNightMode) {
            ivNightSwitch.setImageResource(R.drawable.switch_open_bg)
            ScreenBrightness.setBrightness(ScreenBrightness.minBrightness)
            UserSession.isNightMode = true
        } else {
            ivNightSwitch.setImageResource(R.drawable.switch_bg)
            //开启亮度自适应模式
            ScreenBrightness.setAutoBrightness(true)
            UserSession.isNightMode = false
        }
    }

    // On API 23 and up, writing system settings needs a grant from the user. Without it, the
    // settings screen opens under code 100 and the toggle waits for onActivityResult. Below API 23
    // it toggles at once.
    private fun requestWriteSettingsThenToggle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                // Scopes the write-settings screen to this package.
                intent.data = Uri.parse("package:" + this.packageName)
                startActivityForResult(intent, 100)
            } else {
                //已经获取修改系统设置权限

                toggleNightMode()
            }
        } else {
            toggleNightMode()
        }
    }




}
