/*
 * Shows the member's profile header (name, last login time, flag, avatar, background) and sends
 * taps on its rows to other screens. Profile data arrives two ways: from the user JSON in
 * UserSession when a login event arrives, and from the view model's member info response, which
 * also keeps the bean that the edit screen receives. Tapping the background runs a chain: storage
 * permission, then the image picker (request code 23), then the system crop (request code 2) into
 * a cache file whose path is held in croppedPath, then the upload, after which the upload observer
 * shows that file. EventBus registration happens in initListener and is undone in onDestroy.
 */
package com.fenvoza.univs.module.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.google.gson.Gson
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMLazyFragment
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.data.observe.toNextPageNeedLogin
import com.fenvoza.univs.module.mine.activity.AttentionActivity
import com.fenvoza.univs.module.mine.activity.FavoriteListActivity
import com.fenvoza.univs.module.mine.activity.LoginActivity
import com.fenvoza.univs.module.mine.activity.MessageListActivity
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.activity.PersonInfoActivity
import com.fenvoza.univs.module.mine.activity.SysSettingActivity
import com.fenvoza.univs.module.mine.viewmodel.UserInfoVModel
import com.fenvoza.univs.thirdparty.matisse.internal.entity.CaptureConfig
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item
import com.fenvoza.univs.thirdparty.matisse.Matisse
import com.fenvoza.univs.thirdparty.matisse.MatisseMimeTypes
import com.fenvoza.univs.thirdparty.matisse.engine.GlideImageEngine
import com.fenvoza.univs.thirdparty.filter.ImageSizeFilter
import com.fenvoza.univs.util.CacheUtils
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.loadBeBitmap
import com.fenvoza.univs.utils.ext.loadCircle
import com.fenvoza.univs.utils.ext.loadWithoutCache
import com.fenvoza.univs.utils.ext.setGoneIf
import com.fenvoza.univs.utils.ext.setVisibleIf
import com.fenvoza.univs.utils.ext.makeVisible
import java.io.File
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseVMLazyFragment<UserInfoVModel>() {
    
    /**
     * Assigned only by the member info observer, so it stays null until a successful response; the
     * rlInfo tap reads it.
     */
    private var user: UserBean? = null
    /**
     * Set by the login event handler; while it is false, each onResume with a stored user JSON
     * requests member info again.
     */
    private var userLoaded = false
    /**
     * Written by startCrop before the crop screen opens, then read both when request code 2
     * returns and when the upload succeeds, so both readers see the same file.
     */
    private var croppedPath : String ?= null /// 裁剪后的图片路径

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Only switches to guest views; when a JSON is stored it leaves the header unchanged and waits
     * for member info or a login event to fill it.
     */
    private fun showGuestViewsIfLoggedOut() {
        val userJson = UserSession.userInfo
        if (userJson.isNullOrEmpty()) {
            showGuestViews()
        }
    }

    /**
     * Fills the header from the session JSON that Gson maps onto UserBean, not from the server.
     * The flag shows for any type other than "common", and an empty logo or background falls back
     * to the bundled mipmap images.
     */
    private fun tryLoadData() {
        val userBean = Gson().fromJson(UserSession.userInfo, UserBean::class.java)
        txtLoginRegister.makeGone()
        txtName.makeVisible()
        txtTime.makeVisible()
        txtName.text = userBean.userName
        txtTime.text = "上次登录时间：${userBean.addTime}"
        ivFlag.setVisibleIf("common" != userBean.type)
        ivAvatar.apply {
            loadCircle(
                if (userBean.logoFile.isNullOrEmpty()) R.mipmap.ico_person_avtar else userBean.logoFile
            )
        }
        iv_bg.apply {
            loadWithoutCache(
                if (userBean.backGroundFile.isNullOrEmpty()) R.mipmap.ico_person_bg else userBean.backGroundFile)
        }
    }

    /**
     * 显示游客界面
     */
    private fun showGuestViews() {
        // Uses ?. so a null view lookup skips that change instead of throwing.
        txtLoginRegister?.makeVisible()
        txtName?.makeGone()
        txtTime?.makeGone()
        ivFlag?.makeGone()
    }

    private fun requestStoragePermission() {
        // The picker opens only when every permission in the storage group is granted; a partial
        // grant shows a toast instead.
        XXPermissions.with(activity)
            .constantRequest()
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermission {

                override fun hasPermission(granted: List<String>, all: Boolean) {
                    if (all) {
                        // Configures a single-image picker that also allows camera capture through
                        // the given file provider authority and "temp" directory.
                        Matisse.from(this@MineFragment)
                            .choose(MatisseMimeTypes.ofImage(), false)
                            .apply {
                                countable(true)
                                capture(true)
                                autoHideToolbarOnSingleTap(true)
                                addFilter(ImageSizeFilter(320, 320, 5 * 1024 * 1024))
                                captureStrategy(CaptureConfig(true,
                                    "com.fenvoza.univs.fileprovider",
                                    "temp"))
                                maxSelectable(1)
                                gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                spanCount(1)
                                thumbnailScale(0.85f)
                                imageEngine(GlideImageEngine())
                                showPreview(true)
                                maxOriginalSize(10)
                                originalEnable(true)
                                // 23 must equal the request code checked in onActivityResult, or
                                // the picked image is never cropped.
                                forResult(23)
                            }
                    } else {
                        Toaster.show(ResourceUtil.getString(R.string.permission_choose_image))
                    }
                }

                override fun noPermission(denied: List<String>, quick: Boolean) {
                    // When quick is true, the toast is followed by opening the app's permission
                    // settings; otherwise only a toast appears.
                    if (quick) {
                        Toaster.show(ResourceUtil.getString(R.string.please_authorization))
                        XXPermissions.gotoPermissionSettings(activity)
                    } else {
                        Toaster.show(ResourceUtil.getString(R.string.no_permission))
                    }

                }
            })
    }

    override fun initData() {
        // Every listed view goes to this one lambda, keyed by view id; all rows except
        // login/register and system settings run inside toNextPageNeedLogin.
        bindClicks(
            rlMessage,
            iv_bg,
            rlActivity,
            rlAttention,
            rlFavorite,
            rlInfo,
            rlPage,
            txtLoginRegister,
            rlSet) { id ->
            when (id) {
                //跳转消息界面
                R.id.rlMessage -> {
                    toNextPageNeedLogin {
                        startActivity(Intent(activity!!, MessageListActivity::class.java))
                    }
                }
                // 跳转登录页面
                R.id.txtLoginRegister -> {
                    // Not wrapped in toNextPageNeedLogin, since this entry is the way to log in.
                    startActivity(Intent(activity!!, LoginActivity::class.java))
                }
                // 跳转编辑资料页面
                R.id.rlInfo -> toNextPageNeedLogin {
                    // The user bean is set only after a successful member info response; until
                    // then (or after it fails) the tap opens nothing.
                    user?.let {
                        startActivity(Intent(activity!!,
                            PersonInfoActivity::class.java).putExtra("bean", it))
                    }
                }
                // 跳转我的关注
                R.id.rlAttention -> toNextPageNeedLogin {
                    startActivity(Intent(activity!!, AttentionActivity::class.java))
                }
                // 跳转收藏
                R.id.rlFavorite -> toNextPageNeedLogin {
                    startActivity(Intent(activity!!, FavoriteListActivity::class.java))

                }
                R.id.rlPage -> toNextPageNeedLogin {
                    startActivity(Intent(activity!!, PaperActivity::class.java))

                }
                // 跳转系统设置
                R.id.rlSet -> startActivity(Intent(activity!!, SysSettingActivity::class.java))
                R.id.iv_bg -> {
                    toNextPageNeedLogin {
                        // Starts the background change chain: permission, picker, crop, upload.
                        requestStoragePermission()
                    }
                }

            }
        }
    }

    override fun initView() {
        // On a successful background upload, it loads the local cropped file rather than fetching
        // anything from the server.
        viewModel.bgUploadState.observe(this@MineFragment) {
            handleSuccessResultFragment(it) {
                iv_bg.apply {
                    loadBeBitmap(File(croppedPath))
                }
            }
        }

        // Fills the header from the server response; its field names (memberUserName,
        // lastLoginTime, memberType) differ from the session bean's. The flag rule matches
        // tryLoadData: hidden only for "common".
        viewModel.memberInfoState.observe(this@MineFragment) {
            handleSuccessResultFragment(it) {
                txtLoginRegister.makeGone()
                txtName.makeVisible()
                txtTime.makeVisible()
                txtName.text = it.memberUserName
                txtTime.text = "上次登录时间：${it.lastLoginTime}"
                ivFlag
                    .setGoneIf("common" == it.memberType)
                ivAvatar.apply {
                    loadCircle(
                        if (it.logoFile.isNullOrEmpty()) R.mipmap.ico_person_avtar else it.logoFile
                    )
                }
                iv_bg.apply {
                    loadWithoutCache(
                        if (it.backGroundFile.isNullOrEmpty()) R.mipmap.ico_person_bg else it.backGroundFile)
                }
                // The small circle marks unread messages and follows hasMsg on every response.
                ivCircle.apply {
                    this.setVisibleIf(it.hasMsg)
                }

                // Stored last, so the rlInfo tap passes the latest server bean.
                user = it
            }
        }

    }

    override fun initListener() {
        // Only the guest state is set here; the logged-in header is filled later by onResume,
        // member info or a login event.
        showGuestViewsIfLoggedOut()
        // The check keeps repeated calls from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker result: the selection comes back in a bundle under "extra_default_bundle" with
        // the key "state_selection".
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            // 获取选中的图片
            val imgList = data?.getBundleExtra("extra_default_bundle")
                ?.getParcelableArrayList<Item>("state_selection")
            if (imgList != null) {
                // Takes only the first item, since maxSelectable(1) allows one selection.
                val item = imgList[0]
                val uri = item.contentUri
                // 开启系统裁剪
                startCrop(uri)
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The crop screen was told to write into the file at croppedPath, so that file is what
            // gets uploaded for the current site ID.
            if (!croppedPath.isNullOrEmpty()) {
                viewModel.uploadPersonBg(UserSession.siteID, File(croppedPath))
            }
        }
    }

    /**
     * 系统裁剪图片
     */
    private fun startCrop(uri: Uri) {
        // A millisecond timestamp name gives each crop a new file in the cache directory, so an
        // earlier crop is never overwritten.
        val mCutFile = File("${CacheUtils.getCachePath(activity)}/${System.currentTimeMillis()}.jpg")
        croppedPath = mCutFile.absolutePath
        // With "return-data" false and an "output" URI, the crop screen writes a JPEG file instead
        // of returning bitmap data in the result intent.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true")
            .putExtra("aspectX", 63)//裁剪框比例
            .putExtra("aspectY", 40)
            .putExtra("outputX", 375)//输出图片大小
            .putExtra("outputY", 200)
            .putExtra("scale", true)
            .putExtra("scaleUpIfNeeded", true)
            .putExtra("return-data", false)
            .putExtra("output",
                Uri.fromFile(mCutFile)).putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString()).putExtra("noFaceDetection", true)
        // Request code 2 is matched in onActivityResult, which then starts the upload.
        startActivityForResult(intent, 2)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration in initListener so the destroyed fragment no longer receives
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        // Reacts only to LOGIN_EVENT. It sets userLoaded first so onResume stops re-requesting,
        // fills the header from the session JSON at once, then asks the server for full member
        // info.
        if (baseEvent.eventType == EventCode.LOGIN_EVENT) {
            userLoaded = true
            tryLoadData()
            val userJson = UserSession.userInfo
            if (!userJson.isNullOrEmpty()) {
                viewModel.getMemberInfo(UserSession.siteID)
            }
        }

    }

    /**
     * Refreshes member info on each resume while a user JSON is stored and no login event has yet
     * set userLoaded.
     */
    override fun onResume() {
        super.onResume()
        val userJson = UserSession.userInfo
        if (!userJson.isNullOrEmpty() && !userLoaded) {
            viewModel.getMemberInfo(UserSession.siteID)
        }
    }
}
