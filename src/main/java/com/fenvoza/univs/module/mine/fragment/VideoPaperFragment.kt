/*
 * Holds the form for one video paper: a column, title, author, description, one video and one
 * cover image. It sends the form through VideoPaperVModel either for review (status "Y") or as a
 * draft (empty status). Control arrives mostly through EventBus events: an edit event loads an
 * existing paper into the form, an upload event validates and submits it, and a commit event
 * decides whether to leave the screen or offer to save a draft. A local cover is uploaded first,
 * and the uploadImagesResult observer then continues to submitPaper; submitForReview carries the
 * choice between review and draft across that asynchronous step. After a successful review
 * submission, needClear makes the form reset the next time the fragment becomes visible.
 */
package com.fenvoza.univs.module.mine.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.CatalogBean
import com.fenvoza.univs.bean.PaperCommitEvent
import com.fenvoza.univs.bean.PaperDetailReponseBean
import com.fenvoza.univs.bean.PaperEditEvent
import com.fenvoza.univs.bean.PaperUploadEvent
import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.data.observe.handleEmptyFailFragment
import com.fenvoza.univs.data.observe.handleSuccessOrEmptyFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.module.mine.activity.ColumnListActivity
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.activity.UserAgreementActivity
import com.fenvoza.univs.module.mine.viewmodel.VideoPaperVModel
import com.fenvoza.univs.thirdparty.LoadingDialog
import com.fenvoza.univs.thirdparty.matisse.Matisse
import com.fenvoza.univs.thirdparty.matisse.MatisseMimeTypes
import com.fenvoza.univs.thirdparty.matisse.engine.GlideImageEngine
import com.fenvoza.univs.thirdparty.filter.ImageSizeFilter
import com.fenvoza.univs.thirdparty.matisse.listener.OnSelectedListener
import com.fenvoza.univs.thirdparty.matisse.internal.entity.CaptureConfig
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item
import com.fenvoza.univs.util.FilePathResolver
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.makeInvisible
import com.fenvoza.univs.utils.ext.loadCenterCrop
import com.fenvoza.univs.utils.ext.makeVisible
import java.io.File
import kotlinx.android.synthetic.main.fragment_video_paper.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPaperFragment : BaseVMFragment<VideoPaperVModel>(){
    /**
     * The chosen column; null means none is chosen yet, which blocks a review submission and makes
     * isHasContent false.
     */
    private var catalog: CatalogBean?= null
    /**
     * Either a local file path from the picker or a path loaded from the server; an empty value
     * means no video. submitPaper sends it as a File or as a string depending on an "http" prefix.
     */
    private var videoPath:String=""
    /**
     * Same rules as videoPath; after a local cover is uploaded it is replaced by the path the
     * server returns.
     */
    private var coverPath:String=""
    /**
     * Must be set before an upload starts, because both result observers read it to choose the
     * status and what happens after success.
     */
    private var submitForReview :Boolean= true
    /**
     * Id of the paper being edited, filled by fillForm; it stays empty for a new paper and is
     * passed unchanged to uploadVideoPaper.
     */
    private var paperId:String=""
    /**
     * Set after a successful review submission; while true, a commit event finishes without a
     * draft prompt, and becoming visible resets the form.
     */
    private var needClear=false
    /**
     * Taken from PaperEditEvent; when false, upload events only show a toast and commit events
     * just finish the activity.
     */
    private var canEdit:Boolean=true
    override fun getLayoutId(): Int = R.layout.fragment_video_paper
    @SuppressLint("SetTextI18n")
    override fun initView() {

        // Replaces the column title with the name the server returns; if catalog is still null,
        // only the label text changes.
        viewModel.paperInfoInitResult.observe( this, Observer {
            handleSuccessResultFragment(it){
                catalog?.title=it.catalogName
            txtColumn.text=it.catalogName
            }

        })
        viewModel.memberPaperInfoResult
            .observe(this, Observer {
                handleSuccessResultFragment(it){
                    fillForm(it)
                    // Runs after fillForm, so catalog already exists and the observer above can
                    // update its title.
                    viewModel.paperInfoInit(it.catalogID.toString())
                }
            })

        viewModel.uploadImagesResult.observe(this, Observer {
            handleSuccessOrEmptyFragment(it,{
                // The first returned entry's path replaces the local cover path, so the paper is
                // submitted with the server copy rather than the file on the device.
                coverPath=it[0].path
                if(submitForReview){
                    submitPaper("Y")
                }else{
                    submitPaper("")
                }
            }) {

            }
        })
        // Handles the final submission result for both review and draft.
        viewModel.uploadResult.observe(this, Observer {

            handleEmptyFailFragment(it,{
                LoadingDialog.getInstance().dismiss()
                if(submitForReview){
                    Toaster.show("上传成功")
                    // After review, the success panel replaces the form and needClear is set, so
                    // the next commit event closes without asking and the next visible state
                    // starts with an empty form.
                    llSuccess.makeVisible()
                    scrollContent.makeGone()
                    needClear=true
                }else{
                    Toaster.show("加入草稿箱成功")
                    activity!!.finish()
                }


            },{
                // On failure, the form is shown again so the user can retry with the same values.
                LoadingDialog.getInstance().dismiss()
                llSuccess.makeGone()
                scrollContent.makeVisible()
                Toaster.show(it.message)
            })
        })

    }

    override fun initData() {
        bindClicks(rlAgress,
            rlColumn,
            ivDelVideo,
            ivDelCover,
            ivAddVideo,
            ivAddCover,
            ivManager,
            ){
            when(it){
                // The cast assumes the host activity is PaperActivity and fails if it is any other
                // type.
                R.id.ivManager->(activity as PaperActivity).selectPageByType("","manager",true)
                R.id.rlAgress -> startActivity(Intent(activity!!,UserAgreementActivity::class.java).putExtra("type",0))
                // Picks one video under the storage permission group; the result arrives in
                // onActivityResult with request code 23.
                R.id.ivAddVideo-> XXPermissions.with(activity)
                    .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                    .permission(Permission.Group.STORAGE)
                    .request(object : OnPermission {

                        override fun hasPermission(granted: List<String>, all: Boolean) {
                            // all is false when only part of the group was granted, so the picker
                            // opens only when every storage permission is granted.
                            if (all) {
                                Matisse.from(this@VideoPaperFragment)
                                    .choose(MatisseMimeTypes.video(), false) // 选择 mime 的类型
                                    .apply {
                                        countable(true)
                                        capture(true)
                                        showPreview(true)
                                        addFilter(ImageSizeFilter(320, 320, 5 * 1024 * 1024))
                                        captureStrategy( CaptureConfig(true,"com.fenvoza.univs.fileprovider","temp"))
                                        maxSelectable(1) // 图片选择的最多数量
                                        gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                        spanCount(1)
                                        thumbnailScale(0.85f)
                                        imageEngine(GlideImageEngine())
                                        setOnSelectedListener(object : OnSelectedListener{
                                            override fun onSelected(item: Item) {
                                                Log.e("onSelected", "onSelected: pathList=$item")
                                            }
                                        }) // 设置监听器
                                        autoHideToolbarOnSingleTap(true)
                                        maxOriginalSize(10)
                                        showSingleMediaType(true)
                                        // The cover picker uses the same request code 23, so
                                        // onActivityResult tells the two apart by whether the
                                        // selected item is a video or an image.
                                        forResult(23)
                                    }

                            } else {
                                Toaster.show(ResourceUtil.getString(
                                    R.string.hint_fail_save_permission))
                            }
                        }

                        override fun noPermission(denied: List<String>, quick: Boolean) {
                            if (quick) {
                                Toaster.show(ResourceUtil.getString(R.string.hint_refuse_save_permission))
                                //如果权限被永久拒绝，就跳转到应用权限系统设置页面
                                XXPermissions.gotoPermissionSettings(activity)
                            } else {
                                Toaster.show(ResourceUtil.getString(R.string.hint_deny_save_permission))
                            }
                        }
                    })
                // Same flow as the video picker, but limited to images, for the cover.
                R.id.ivAddCover->XXPermissions.with(activity)
                    .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                    .permission(Permission.Group.STORAGE)
                    .request(object : OnPermission {

                        override fun hasPermission(granted: List<String>, all: Boolean) {
                            if (all) {
                                Matisse.from(this@VideoPaperFragment)
                                    .choose(MatisseMimeTypes.ofImage(), false) // 选择 mime 的类型
                                    .apply {
                                        countable(true)
                                        capture(true)
                                        showPreview(true)
                                        addFilter(ImageSizeFilter(320, 320, 5 * 1024 * 1024))
                                        captureStrategy( CaptureConfig(true,"com.fenvoza.univs.fileprovider","temp"))
                                        maxSelectable(1) // 图片选择的最多数量
                                        gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                        spanCount(1)
                                        thumbnailScale(0.85f)
                                        imageEngine(GlideImageEngine())
                                        setOnSelectedListener(object : OnSelectedListener{
                                            override fun onSelected(item: Item) {
                                                Log.e("onSelected", "onSelected: pathList=$item")
                                            }
                                        }) // 设置监听器
                                        autoHideToolbarOnSingleTap(true)
                                        maxOriginalSize(10)
                                        showSingleMediaType(true)
                                        forResult(23)
                                    }

                            } else {
                                Toaster.show(ResourceUtil.getString(
                                    R.string.hint_fail_save_permission))
                            }
                        }

                        override fun noPermission(denied: List<String>, quick: Boolean) {
                            if (quick) {
                                Toaster.show(ResourceUtil.getString(R.string.hint_refuse_save_permission))
                                //如果权限被永久拒绝，就跳转到应用权限系统设置页面
                                XXPermissions.gotoPermissionSettings(activity)
                            } else {
                                Toaster.show(ResourceUtil.getString(R.string.hint_deny_save_permission))
                            }
                        }
                    })
                // Restores the placeholder and clears videoPath, so validation fails again until a
                // new video is picked.
                R.id.ivDelVideo->{
                    ivAddVideo.setImageResource(R.mipmap.ico_paper_upload_video)
                    ivDelVideo.visibility=View.GONE
                    video_duration.visibility=View.GONE
                    videoPath=""
                }
                // Clearing coverPath means a draft save skips the image upload and a review
                // submission is rejected.
                R.id.ivDelCover->{
                    ivAddCover.setImageResource(R.mipmap.ico_paper_upload_video_cover)
                    ivDelCover.visibility=View.GONE
                    coverPath=""
                }
                // Request code 1 returns the chosen CatalogBean under "column".
                R.id.rlColumn->{startActivityForResult(Intent(activity!!,ColumnListActivity::class.java),1)}
                else->{

                }
            }
        }
    }

    override fun initListener() {
        // Starts with the form showing and the success panel hidden.
        llSuccess?.visibility = View.GONE
        scrollContent?.visibility = View.VISIBLE
        LogUtil.logView(UserSession.userName)

        // If the stored user JSON has a real name, it fills the person field and locks it so it
        // cannot be changed.
        if (!Gson().fromJson(UserSession.userInfo, UserBean::class.java).realName.isNullOrEmpty()) {
            etPerson?.setText(Gson().fromJson(UserSession.userInfo, UserBean::class.java).realName)
            etPerson?.isEnabled = false

        }
        // EventBus throws when the same subscriber is registered twice, so the check keeps
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this) //加上注册吧!
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK returns here, so the RESULT_OK test below is always true
        // when it is reached.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode==1){
            catalog=data?.getSerializableExtra("column") as CatalogBean
            txtColumn.text=catalog?.title
        }
        if (requestCode==23&&resultCode==Activity.RESULT_OK){
            // The picker returns its selection inside this bundle; only the first item is used,
            // since maxSelectable is 1.
            val bundle = data?.getBundleExtra("extra_default_bundle")
            val selection = bundle?.getParcelableArrayList<Item>("state_selection")
           if ( !selection.isNullOrEmpty()){
               val item = selection[0]
               // A video fills the video slot and an image fills the cover slot, because both
               // pickers share request code 23.
               if (item.isVideo){
                  Glide.with(activity!!).asBitmap().load(item.contentUri).into(ivAddVideo)
                   // The content Uri is resolved to a file path because submitPaper builds a File
                   // from videoPath.
                   videoPath=FilePathResolver.getPath(activity!!, item.contentUri)
                   ivDelVideo.visibility=View.VISIBLE
                   video_duration.visibility=View.VISIBLE
                   // Duration is divided by 1000 to give seconds: 95000 becomes 95, which
                   // formatElapsedTime shows as "01:35".
                   video_duration.text=DateUtils.formatElapsedTime(((item.duration) / 1000))
               }else if (item.isImage){
                   Glide.with(activity!!).asBitmap().load(item.contentUri) .into(ivAddCover)
                   coverPath=FilePathResolver.getPath(activity!!, item.contentUri)
                   ivDelCover.visibility=View.VISIBLE
               }


            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initListener.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because every branch touches views; each branch casts the event
     * to the subclass that matches its eventType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        when (baseEvent.eventType) {

            EventCode.PAPER_UPLOAD_EVENT -> {
                val uploadEvent = baseEvent as PaperUploadEvent
                // Only type 2 upload events are handled here.
                if (uploadEvent.type== 2){
                    if (canEdit){
                        // Checks run in this order: column, title, author, video, cover. The first
                        // failure shows its message and returns before the loading dialog appears.
                        if (catalog == null) {
                            Toaster.show(ResourceUtil.getString(R.string.column_validate))
                            return
                        }
                        if (etTitle.trimmedContent().isEmpty()) {
                            Toaster.show(ResourceUtil.getString(R.string.title_validate))
                            return
                        }

                        if (etAuthor.trimmedContent().isEmpty()) {
                            Toaster.show(ResourceUtil.getString(R.string.author_validate))
                            return
                        }

                        if (videoPath.isEmpty()) {
                            Toaster.show(ResourceUtil.getString(R.string.video_validate))
                            return
                        }

                        if (coverPath.isEmpty()) {
                            Toaster.show(ResourceUtil.getString(R.string.cover_validate))
                            return
                        }
                        LoadingDialog.getInstance().show(activity!!, ResourceUtil.getString(R.string.upload_hint))
                        // Set before the upload so the observers treat the result as a review
                        // submission.
                        submitForReview=true

                        // A cover path starting with "http" (case-insensitive) is already on the
                        // server, so it goes straight to submitPaper("Y"); a local path is
                        // uploaded first, and the uploadImagesResult observer then submits with the
                        // returned path.
                        if (!coverPath.startsWith("http", true)) viewModel.uploadImage(UserSession.siteID,catalog?.catalogId!!, File(coverPath)) else submitPaper("Y")
                    }else{
                        Toaster.show(ResourceUtil.getString(R.string.cannot_edit))
                    }


                }
            }

            EventCode.PAPER_EDIT_EVENT -> {
                val detailEvent = baseEvent as PaperEditEvent
                // Only events of type "Video" are handled; the form is filled later, when
                // memberPaperInfoResult delivers the paper.
                if (detailEvent.type=="Video"){
                    LogUtil.logView("=====================Video")
                    canEdit=detailEvent.canEdit
                    viewModel.getMemberPaperInfo(detailEvent.id,UserSession.siteID)
                    // A read-only paper disables all inputs and pickers. The delete buttons are
                    // made invisible rather than gone, so they keep their layout space.
                    if (!canEdit){
                        arrayOf(etTitle,
                            etAuthor,
                            etFrom,  etDes).forEach { it.isEnabled = false }
                        arrayOf(rlColumn,
                            ivDelVideo,
                            ivDelCover,
                            ivAddVideo,
                            ivAddCover).forEach { it.isEnabled = false }
                        ivDelVideo.makeInvisible()
                        ivDelCover.makeInvisible()
                    }
                }
            }
            // Type 2 is this video form; a form that cannot be edited is left directly.
            EventCode.PAPER_COMMIT_EVENT -> {
                val commitEvent = baseEvent as PaperCommitEvent
                if (commitEvent.type==2){
                    if (canEdit){
                        // Content already submitted for review needs no draft, so the screen just
                        // closes.
                        if (needClear){
                            activity!!.finish()
                        }else{
                            // Only a chosen column plus a video count as content; a form with text
                            // but no video closes without a prompt.
                            if (isHasContent()){
                                // Makes the observers use the empty status and close the activity
                                // once the save succeeds.
                                submitForReview=false
                                XPopup.Builder(activity!!).asConfirm("提示", "当前页面已有编辑内容,是否保存到草稿?", object : OnConfirmListener{
                                    override fun onConfirm() {
                                        LoadingDialog.getInstance().show(activity!!, ResourceUtil.getString(R.string.upload_hint))
                                        // isHasContent already ensured catalog is set. An empty or
                                        // "http" cover skips the image upload and goes straight to
                                        // submitPaper with the empty status.
                                        if (!coverPath.startsWith("http", true) && coverPath.isNotEmpty()) viewModel.uploadImage(UserSession.siteID,catalog?.catalogId!!, File(coverPath)) else submitPaper(
                                            ""
                                        )
                                    }
                                }, object : OnCancelListener{
                                    override fun onCancel() {
                                        // Cancelling discards the edits and closes the activity.
                                        activity!!.finish()
                                    }
                                }).show()
                            }else{
                                activity!!.finish()
                            }


                            }

                    }else{
                        activity!!.finish()
                    }
                }

            }

            else -> {
            }
        }
    }


    /**
     * Called when the fragment's visibility within its container changes. The reset runs only
     * after a successful review submission.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.logView("VideoPaperFragment"+isVisibleToUser)
        if(isVisibleToUser&&needClear){
            llSuccess?.visibility = View.GONE
            scrollContent?.visibility = View.VISIBLE
            // Clearing catalog and paperId makes the next submission start a new paper instead of
            // updating the last one.
            catalog=null
            paperId=""
            clearForm()
            needClear=false
        }
    }

    /**
     * Loads a server paper into the form. Paths from the server that start with "http" are later
     * treated as already uploaded: the cover skips the upload, and the video is sent as a string
     * instead of a File.
     */
    private fun fillForm(detailBean: PaperDetailReponseBean) {
        paperId = detailBean.id.toString()
        // The column is rebuilt from the paper's name and id, so validation passes without the
        // column picker.
        catalog=CatalogBean(detailBean.catalogName,
            detailBean.catalogID.toString()
        )

        etTitle.setText( detailBean.title)
        etAuthor.setText( detailBean.author)
        txtColumn.text=detailBean.catalogName
        etDes.setText(detailBean.summary)
        // With no logo, only the delete button is hidden, and coverPath keeps its current value.
        if (detailBean.logoFile.isNullOrEmpty()){
            ivDelCover.visibility=View.GONE
        }else{
            ivAddCover.loadCenterCrop(detailBean.logoFile)
            ivDelCover.visibility=View.VISIBLE
            coverPath=  detailBean.logoFile
        }
        // With no video path, only the delete button is hidden, and videoPath keeps its current
        // value.
        if (detailBean.path.isNullOrEmpty()){
            ivDelVideo.visibility=View.GONE
        }else{
            ivAddVideo.loadCenterCrop(detailBean.path)
            ivDelVideo.visibility=View.VISIBLE
            videoPath= detailBean.path
        }
    }
    /**
     * Resets the text inputs and the column label.
     */
    private fun clearForm(){
        etTitle.setText("" )
        etAuthor.setText("")
        etFrom.setText( "")
        txtColumn.setText("")
        etDes.setText("")

    }
    /**
     * True only when a column is chosen and videoPath is non-empty.
     */
    private fun isHasContent():Boolean{
        return !(  catalog==null|| videoPath.length<=0)
    }
    /**
     * status is "Y" for review and empty for a draft. The video goes in one of two arguments: a
     * local path such as "/sdcard/a.mp4" is sent as File with "" for the URL, a path starting with
     * "http" is sent as null with the path string, and an empty path sends null and "". catalog
     * must be non-null here; the review path checks it during validation, and the draft path
     * checks it through isHasContent.
     */
    private fun submitPaper(status:String){

        val title= etTitle.trimmedContent()
        val author=etAuthor.trimmedContent()
        val des=etDes.trimmedContent()
        viewModel.uploadVideoPaper(
            UserSession.siteID,
            catalog!!.catalogId.toString(),
            coverPath,
            author,
            title ,des ,
            if (videoPath.isNotEmpty() && !videoPath.startsWith("http", true)) File(videoPath) else null,
            if (videoPath.isNotEmpty() && videoPath.startsWith(
                    "http",
                    true
                )
            ) videoPath else "", status,paperId)
    }

}
