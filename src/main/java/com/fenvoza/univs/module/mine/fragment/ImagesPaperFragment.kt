/*
 * Drives a form for composing an image paper (title, author, source, summary, column and up to 50
 * images), which it saves as a draft or publishes through ImagesPaperVModel. selImageList holds
 * every picked or loaded image: local picks carry a uri and an empty urlPath, server images carry
 * urlPath. nowImageArray holds the server image records that submitPaper sends as JSON. EventBus
 * events drive loading an existing paper, publishing and leaving, and the four observers attached
 * in initView carry the view model's results back into this fragment. initAdapter, run at the end
 * of initListener, creates selImageList, so nothing may read it earlier.
 */
package com.fenvoza.univs.module.mine.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.CatalogBean
import com.fenvoza.univs.bean.PaperCommitEvent
import com.fenvoza.univs.bean.PaperDetailReponseBean
import com.fenvoza.univs.bean.PaperEditEvent
import com.fenvoza.univs.bean.PaperImageResponseBean
import com.fenvoza.univs.bean.PaperUploadEvent
import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.module.mine.activity.ColumnListActivity
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.activity.UserAgreementActivity
import com.fenvoza.univs.module.mine.adapter.ImagePickerAdapter
import com.fenvoza.univs.module.mine.viewmodel.ImagesPaperVModel
import com.fenvoza.univs.thirdparty.LoadingDialog
import com.fenvoza.univs.thirdparty.matisse.Matisse
import com.fenvoza.univs.thirdparty.matisse.MatisseMimeTypes
import com.fenvoza.univs.thirdparty.matisse.engine.GlideImageEngine
import com.fenvoza.univs.thirdparty.filter.ImageSizeFilter
import com.fenvoza.univs.thirdparty.matisse.internal.entity.CaptureConfig
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item
import com.fenvoza.univs.thirdparty.matisse.internal.ui.ImageEditReviewActivity
import com.fenvoza.univs.util.FilePathResolver
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.*
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImagesPaperFragment : BaseVMFragment<ImagesPaperVModel>() {
    private var adapter: ImagePickerAdapter? = null
    /**
     * Every image in the grid, in display order; initAdapter assigns an ArrayList, which the cast
     * in createBundle depends on.
     */
    internal lateinit var selImageList: MutableList<Item>
    private var selectedCount: Int = 0
    /**
     * Chosen column; null until picked in ColumnListActivity or set by fillPaperDetail, and
     * publishing is refused while it is null.
     */
    var catalog: CatalogBean? = null
    /**
     * Set by UploadObserver after a publish succeeds; it makes leaving skip the draft prompt, and
     * the next time the fragment becomes visible the form is reset and this goes back to false.
     */
    var uploaded = false
    override fun getLayoutId(): Int = R.layout.fragment_images_paper

    /**
     * Views found by findView, keyed by id; cleared in onDestroyView so no view of a destroyed
     * layout is handed out again.
     */
    private val viewCache = HashMap<Int, View?>()

    /**
     * Upper limit on images; the picker is told how many slots remain, and showCount prints this
     * as the denominator.
     */
    private val maxCount = 50
    /**
     * True when publishing and false when saving a draft; set before each submission and read by
     * ImageListObserver and UploadObserver to choose the status and the outcome.
     */
    var isPublish = true

    /**
     * Server image records sent as JSON by submitPaper; filled by fillPaperDetail or rebuilt by
     * ImageListObserver, and pruned when images are removed.
     */
    var nowImageArray = arrayListOf<PaperImageResponseBean>()
    /**
     * Id of the paper being edited, empty for a new paper; passed to uploadImagesPaper on every
     * submission.
     */
    var paperId = ""

    /**
     * Collects, in list order, the uri of each item that has a uri but an empty urlPath, meaning a
     * device image not yet uploaded; an empty result means every image is already on the server.
     */
    internal fun getLocalImages(): List<Uri> {
        val list = mutableListOf<Uri>()
        selImageList.forEachIndexed { index, item ->
            if (item?.uri?.let { item.urlPath.isEmpty() } == true) {
                item.uri?.let { list.add(it) }
            }
        }
        LogUtil.logView("getLocalImages()" + list.size)
        return list
    }

    /** 图片选择的adapter **/
    private fun initAdapter() {
        // Makes the standalone add button one third of the width left after 15 dp margins on both
        // sides and two 6 dp gaps; e.g. with a 1080 px screen, dpToPx(15) = 45 and dpToPx(6) = 18,
        // each side is (1080 - 90 - 36) / 3 = 318 px.
        findView<ImageView>(R.id.ivAdd)?.layoutParams?.apply {
            this?.let {
                it.width = (ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(15) * 2 - 2 * ResourceUtil.dpToPx(
                    6
                )) / 3
                it.height = (ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(
                    15
                ) * 2 - 2 * ResourceUtil.dpToPx(6)) / 3
                findView<ImageView>(R.id.ivAdd)?.layoutParams = it
            }
        }

        // Fresh list for a new form; the adapter is built over it and later setData calls pass it
        // back.
        selImageList = ArrayList()
        adapter = ImagePickerAdapter(activity, selImageList, maxCount)
            .apply {
                setEditable(canEdit)
                setOnItemClickListener(object : ImagePickerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        // Position -1 stands for the grid's add tile; any other position opens
                        // that image in the review screen.
                        if (position == -1) {
                            if (canEdit) {
                                // Storage permission is requested first, and only a full grant
                                // opens the picker.
                                XXPermissions.with(activity).constantRequest()
                                    .permission(Permission.Group.STORAGE).request(object : OnPermission {
                                        override fun hasPermission(granted: List<String>, all: Boolean) {
                                            if (all) {
                                                val form = Matisse.from(this@ImagesPaperFragment).choose(
                                                    MatisseMimeTypes.ofImage(), false
                                                )
                                                form.countable(true)
                                                form.autoHideToolbarOnSingleTap(true)
                                                form.showPreview(true)
                                                form.addFilter(ImageSizeFilter(320, 320, 5 * 1024 * 1024))
                                                form.captureStrategy(
                                                    CaptureConfig(
                                                        true, "com.fenvoza.univs.fileprovider", "temp"
                                                    )
                                                )
                                                // Only the remaining slots can be picked; e.g. with
                                                // 47 images already selected the picker allows 3.
                                                form.maxSelectable(maxCount - selImageList.size)
                                                form.gridExpectedSize(
                                                    resources.getDimensionPixelSize(
                                                        R.dimen.grid_expected_size
                                                    )
                                                )
                                                form.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                                form.thumbnailScale(0.85f)
                                                form.imageEngine(GlideImageEngine())
                                                form.setOnSelectedListener(DetailPickerSelectLogger)
                                                form.capture(true)
                                                form.spanCount(10)
                                                form.showSingleMediaType(true)
                                                form.setOnImageEventListener(DetailPickerEmptyCallback)
                                                form.showSelectionCount(true)
                                                // The picked items come back in onActivityResult
                                                // under request code 23.
                                                form.forResult(23)
                                            } else {
                                                Toaster.show(
                                                    ResourceUtil.getString(
                                                        R.string.picker_permission_disclaim
                                                    )
                                                )
                                            }
                                        }

                                        // When the second flag is true the user is sent to the
                                        // app's permission settings; otherwise they are only told
                                        // the request was denied.
                                        override fun noPermission(denied: List<String>, all: Boolean) {
                                            if (all) {
                                                Toaster.show(
                                                    ResourceUtil.getString(
                                                        R.string.picker_permission_message
                                                    )
                                                )
                                                XXPermissions.gotoPermissionSettings(activity)
                                            } else {
                                                Toaster.show(
                                                    ResourceUtil.getString(
                                                        R.string.picker_permission_denied
                                                    )
                                                )
                                            }
                                        }
                                    })
                            }
                        } else {
                            // The review screen receives the whole selection, the tapped position,
                            // a preview flag and the edit flag; its result returns under request
                            // code 24.
                            val previewIntent = Intent(activity!!, ImageEditReviewActivity::class.java)
                            startActivityForResult(
                                previewIntent.apply {
                                    putExtra("extra_default_bundle", createBundle())
                                    putExtra("nowPst", position)
                                    putExtra("justPreview", true)
                                    this.putExtra("canedit",canEdit)
                                }, 24)
                        }
                    }
                })
                this.setOnItemDeleteListener(object : ImagePickerAdapter.OnItemDeleteListener{
                    override fun onItemDelete(view: View?, position: Int) {
                        // Read-only papers ignore deletes.
                        if (!canEdit) return
                        selImageList.removeAt(position)
                        // Drops server records whose path no longer matches any remaining image's
                        // urlPath, so a deleted server image is not sent again.
                        nowImageArray.retainAll { image -> selImageList.any { it.urlPath == image.path } }
                        adapter?.setData(selImageList)
                        // With no images left, the standalone add button is shown again.
                        if (selImageList.isEmpty()) {
                            selectedCount = 0
                            findView<ImageView>(R.id.ivAdd)?.visibility = View.VISIBLE
                        }
                        showCount(selImageList.size)
                    }
                })
            }
        // Three columns, matching the one-third width given to the add button.
        findView<RecyclerView>(R.id.recyclerView)?.setLayoutManager(
            GridLayoutManager(
                activity, 3
            )
        )
        findView<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        findView<RecyclerView>(R.id.recyclerView)?.setAdapter(adapter)
    }

    /**
     * Returns false only when the title is non-blank and there are 4 to 50 images; e.g. a titled
     * paper with 3 images still counts as empty, so leaving closes without the draft prompt.
     */
    private fun isEmptyPaper(): Boolean {
        if (findView<EditText>(R.id.etTitle)?.trimmedContent()
                ?.isNotEmpty() == true && selImageList.size > 3 && selImageList.size <= maxCount
        ) {
            return false
        }
        return true
    }

    /**
     * False for papers opened read-only through PAPER_EDIT_EVENT; this blocks picking, deleting,
     * publishing and the draft prompt.
     */
    var canEdit = true

    /**
     * Clears the text fields, both image lists and the count; etPerson keeps what initListener put
     * there.
     */
    private fun resetForm() {
        findView<EditText>(R.id.etTitle)?.setText("")
        findView<EditText>(R.id.etAuthor)?.setText("")
        findView<EditText>(R.id.etFrom)?.setText("")
        findView<TextView>(R.id.txtColumn)?.setText("")
        findView<EditText>(R.id.etDes)?.setText("")
        nowImageArray.clear()
        selImageList.clear()
        showCount(selImageList.size)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Selection state for ImageEditReviewActivity: all of selImageList under state_selection, with
     * a collection type of 1.
     */
    fun createBundle(): Bundle {
        val bundle = Bundle()
        // The cast holds because selImageList is the ArrayList made in initAdapter, and Item is
        // Parcelable, as getParcelableArrayList<Item> below requires.
        bundle.putParcelableArrayList("state_selection", selImageList as ArrayList<out Parcelable>)
        bundle.putInt("state_collection_type", 1)
        return bundle
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 23) {
                val selectedBundle = data?.getBundleExtra("extra_default_bundle")
                val images =
                    selectedBundle?.getParcelableArrayList<Item>("state_selection")
                val currentSize = selImageList.size
                // A pick that makes the total exactly maxCount (all the picker allows) is kept.
                if (currentSize + images!!.size <= maxCount) {
                    // New picks are appended after existing items, so server images stay ahead of
                    // local ones, as ImageListObserver expects.
                    selImageList.addAll(images)
                    adapter?.setData(selImageList)
                    selImageList.size
                    findView<ImageView>(R.id.ivAdd)?.visibility = View.GONE
                    showCount(selImageList.size)
                } else {
                    Toaster.show(ResourceUtil.getString(R.string.select_image_count))
                }


            } else if (requestCode == 24) {
                // The review screen returns the edited selection, which is applied only when
                // extra_result_apply is true.
                val resultBundle = data?.getBundleExtra("extra_result_bundle")
                val images =
                    resultBundle?.getParcelableArrayList<Item>("state_selection")
                val apply = data?.getBooleanExtra(
                    "extra_result_apply", false
                )
                if (apply!!) {
                    // The returned list replaces the selection, and server records for images
                    // removed during review are dropped.
                    selImageList.clear()
                    selImageList.addAll(images!!)
                    nowImageArray.retainAll { image -> selImageList.any { it.urlPath == image.path } }
                    adapter?.setData(selImageList)
                    if (selImageList.isEmpty()) {
                        findView<ImageView>(R.id.ivAdd)?.visibility = View.VISIBLE
                    } else {
                        findView<ImageView>(R.id.ivAdd)?.visibility = View.GONE
                    }
                    showCount(selImageList.size)
                }
            } else if (requestCode == 1) {
                // The column chosen in ColumnListActivity becomes the paper's catalog, and its
                // title fills txtColumn.
                val column = data?.getSerializableExtra("column") as CatalogBean
                catalog = column
                findView<TextView>(R.id.txtColumn)?.text = column.title
            }
        }
    }

    override fun initData() {
        // All four views must exist in the layout, since each is unwrapped with !!.
        bindClicks(
            findView<ImageView>(R.id.ivManager)!!,
            findView<ImageView>(R.id.ivAdd)!!,
            findView<RelativeLayout>(R.id.rlColumn)!!,
            findView<RelativeLayout>(R.id.rlAgree)!!
        ) { id ->
            when (id) {
                R.id.ivAdd -> {
                    // Same picker setup as the grid's add tile, but with the add-button listeners;
                    // results also return under request code 23.
                    XXPermissions.with(activity).constantRequest().permission(Permission.Group.STORAGE)
                        .request(object : OnPermission {
                            override fun hasPermission(granted: List<String>, all: Boolean) {
                                if (all) {
                                    val form = Matisse.from(this@ImagesPaperFragment)
                                        .choose(MatisseMimeTypes.ofImage(), false)
                                    form.countable(true)
                                    form.autoHideToolbarOnSingleTap(true)
                                    form.showPreview(true)
                                    form.addFilter(ImageSizeFilter(320, 320, 5 * 1024 * 1024))
                                    form.captureStrategy(
                                        CaptureConfig(
                                            true, "com.fenvoza.univs.fileprovider", "temp"
                                        )
                                    )
                                    form.maxSelectable(maxCount - selImageList.size)
                                    form.gridExpectedSize(
                                        resources.getDimensionPixelSize(R.dimen.grid_expected_size)
                                    )
                                    form.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    form.thumbnailScale(0.85f)
                                    form.imageEngine(GlideImageEngine())
                                    form.setOnSelectedListener(AddPickerSelectLogger)
                                    form.capture(true)
                                    form.spanCount(10)
                                    form.showSingleMediaType(true)
                                    form.setOnImageEventListener(AddPickerEmptyCallback)
                                    form.showSelectionCount(true)
                                    form.forResult(23)
                                } else {
                                    Toaster.show(
                                        ResourceUtil.getString(R.string.picker_permission_disclaim)
                                    )
                                }
                            }

                            // When never is true the user is sent to the permission settings;
                            // otherwise only a denial message is shown.
                            override fun noPermission(denied: List<String>, never: Boolean) {
                                if (never) {
                                    Toaster.show(
                                        ResourceUtil.getString(R.string.picker_permission_message)
                                    )
                                    XXPermissions.gotoPermissionSettings(activity)
                                } else {
                                    Toaster.show(
                                        ResourceUtil.getString(R.string.picker_permission_denied)
                                    )
                                }
                            }
                        })
                }
                R.id.ivManager -> {
                    (activity as PaperActivity).selectPageByType("", "manager", true)
                }
                R.id.rlAgree -> {
                    startActivity(
                        Intent(activity!!, UserAgreementActivity::class.java).putExtra(
                            "type",
                            0
                        )
                    )
                }
                R.id.rlColumn -> {
                    // The picked column returns in onActivityResult under request code 1.
                    startActivityForResult(Intent(activity!!, ColumnListActivity::class.java), 1)
                }
            }
        }
    }

    override fun initView() {
        // The fragment is the lifecycle owner, so results are delivered only while it is started
        // or resumed, and the observers are removed when it is destroyed.
        viewModel.apply {
            paperInfoResult.observe(this@ImagesPaperFragment, PaperInfoObserver(this@ImagesPaperFragment))
            paperDetailResult.observe(this@ImagesPaperFragment, PaperDetailObserver(this@ImagesPaperFragment))
            imagesResult.observe(this@ImagesPaperFragment, ImageListObserver(this@ImagesPaperFragment))
            uploadResult.observe(this@ImagesPaperFragment, UploadObserver(this@ImagesPaperFragment))
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs only when the fragment is shown again after a successful publish: the success panel
        // is swapped back for the form, and the column, id and every field are cleared so the next
        // submission creates a new paper.
        if (isVisibleToUser && uploaded) {
            findView<LinearLayout>(R.id.llSuccess)?.visibility = View.GONE
            findView<NestedScrollView>(R.id.scrollContent)?.visibility = View.VISIBLE
            findView<ImageView>(R.id.ivAdd)?.visibility = View.VISIBLE
            catalog = null
            paperId = ""
            resetForm()
            uploaded = false
        }
    }


    /** 修改图片计数 **/
    internal fun showCount(count: Int) {
        // E.g. 12 images gives 12/50.
        findView<TextView>(R.id.txtCount)?.text =
            "$count/${maxCount}"
    }

    override fun initListener() {
        findView<LinearLayout>(R.id.llSuccess)?.visibility = View.GONE
        findView<NestedScrollView>(R.id.scrollContent)?.visibility = View.VISIBLE
        // The guard stops a repeat call from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val userName = UserSession.userName
        LogUtil.logView(userName)
        // A user whose stored profile has a real name gets it filled into etPerson, which is then
        // locked.
        if (!Gson().fromJson(UserSession.userInfo, UserBean::class.java).realName.isNullOrEmpty()) {
            findView<EditText>(R.id.etPerson)?.setText(
                Gson().fromJson(UserSession.userInfo, UserBean::class.java).realName
            )
            findView<EditText>(R.id.etPerson)?.isEnabled = false
        }
        // Must run before anything reads selImageList, which it creates.
        initAdapter()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        when (baseEvent.eventType) {
            EventCode.PAPER_COMMIT_EVENT -> {
                // Type 1 is the request to leave: read-only, already published or empty papers
                // close at once, and the rest ask whether to save a draft.
                if ((baseEvent as PaperCommitEvent).type == 1) {
                    if (canEdit) {
                        if (uploaded) {
                            activity!!.finish()
                        } else {
                            if (isEmptyPaper()) {
                                activity!!.finish()
                            } else {
                                // Marks this as a draft, so ImageListObserver submits an empty
                                // status and UploadObserver closes the activity on success.
                                isPublish = false
                                // The dialog asks whether to keep the edits as a draft; confirming
                                // saves, and cancelling closes without saving.
                                XPopup.Builder(activity!!).asConfirm("提示", "当前页面已有编辑内容,是否保存到草稿?",
                                    {
                                        LoadingDialog.getInstance().show(
                                            activity!!,
                                            ResourceUtil.getString(R.string.string_loading)
                                        )
                                        // With no local images the existing records are submitted
                                        // directly; otherwise the local files are uploaded first,
                                        // without calling submitPaper here.
                                        if (getLocalImages().isEmpty()) {
                                            submitPaper("")
                                        } else {
                                            // Each local uri is resolved to a file path; every
                                            // slot gets a File, so requireNoNulls does not throw.
                                            val localImageList = arrayOfNulls<File>(getLocalImages().size)
                                            for (i in getLocalImages().indices) {
                                                val imagePath =
                                                    FilePathResolver.getPath(activity!!, getLocalImages()[i])
                                                localImageList[i] = File(imagePath)
                                            }
                                            // With no column chosen an empty catalog id is sent,
                                            // as submitPaper does.
                                            viewModel.uploadImages(
                                                UserSession.siteID, catalog?.catalogId ?: "",
                                                localImageList.requireNoNulls()
                                            )
                                        }
                                    }, {
                                        activity!!.finish()
                                    }).show()
                            }
                        }
                    } else {
                        activity!!.finish()
                    }
                }
            }
            EventCode.PAPER_EDIT_EVENT -> {
                // Only events of type Image load into this fragment; they carry the paper id and
                // whether the paper may be edited.
                if ((baseEvent as PaperEditEvent).type == "Image") {
                    LogUtil.logView("=====================Image")
                    canEdit = baseEvent.canEdit
                    viewModel.getMemberPaperInfo(
                        baseEvent.id, UserSession.siteID
                    )
                    // Read-only papers get every text field, the column row and the add button
                    // disabled, the column text hidden, and the grid switched to non-editable.
                    if (!canEdit) {
                        arrayOf(
                            findView<EditText>(R.id.etTitle)!!,
                            findView<EditText>(R.id.etAuthor)!!,
                            findView<EditText>(R.id.etFrom)!!,
                            findView<EditText>(R.id.etDes)!!
                        ).forEach { it.isEnabled = false }
                        arrayOf(
                            findView<RelativeLayout>(R.id.rlColumn)!!,
                            findView<ImageView>(R.id.ivAdd)!!
                        ).forEach { it.isEnabled = false }
                        findView<TextView>(R.id.txtColumn)?.makeGone()
                        adapter?.setEditable(canEdit)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
            EventCode.PAPER_UPLOAD_EVENT -> {
                // Type 1 is the publish request; the checks run in this order: image count,
                // column, title, author.
                if ((baseEvent as PaperUploadEvent).type == 1) {
                    if (canEdit) {
                        // Publishing needs 4 to 50 images; e.g. 3 images shows select_image_lack
                        // and 51 shows select_image_count.
                        if (selImageList.isNotEmpty() && selImageList.size > 3 && selImageList.size <= maxCount) {
                            if (catalog == null) {
                                Toaster.show(ResourceUtil.getString(R.string.string_column_empty))
                                return
                            }
                            val titleString = findView<EditText>(R.id.etTitle)?.trimmedContent()
                            val authorString = findView<EditText>(R.id.etAuthor)?.trimmedContent()
                            if (titleString?.length == 0) {
                                Toaster.show(ResourceUtil.getString(R.string.string_paper_title_empty))
                                return
                            }
                            if (authorString?.length == 0) {
                                Toaster.show(ResourceUtil.getString(R.string.string_paper_author_empty))
                                return
                            }
                            // Publishing status, so ImageListObserver submits Y and UploadObserver
                            // shows the success panel.
                            isPublish = true
                            LoadingDialog.getInstance().show(
                                activity!!,
                                ResourceUtil.getString(R.string.string_loading)
                            )
                            if (getLocalImages().isEmpty()) {
                                submitPaper("Y")
                            } else {
                                // Same file resolution as in the draft path.
                                val localImageList = arrayOfNulls<File>(getLocalImages().size)
                                for (i in getLocalImages().indices) {

                                    val imagePath =
                                        FilePathResolver.getPath(activity!!, getLocalImages()[i])
                                    localImageList[i] = File(imagePath)
                                }
                                // catalog was checked non-null above, so the !! holds.
                                viewModel.uploadImages(
                                    UserSession.siteID,
                                    catalog?.catalogId!!,
                                    localImageList.requireNoNulls()
                                )
                            }
                        } else if (selImageList.size > maxCount) {
                            Toaster.show(ResourceUtil.getString(R.string.select_image_count))
                        } else {
                            Toaster.show(ResourceUtil.getString(R.string.select_image_lack))
                        }
                    } else {
                        Toaster.show(ResourceUtil.getString(R.string.paper_can_not_edit))
                    }
                }
            }
        }
    }

    /** 上传稿件到服务器 **/

    internal fun submitPaper(statusId: String) {
        // Sends every form field, the JSON of nowImageArray, the status and paperId; Y is passed
        // when publishing and an empty status when saving a draft. Only images in nowImageArray
        // are sent, so local picks must be uploaded and merged in first.
        viewModel.uploadImagesPaper(
            UserSession.siteID,
            catalog?.catalogId ?: "",
            findView<EditText>(R.id.etTitle)!!.trimmedContent(),
            findView<EditText>(R.id.etPerson)!!.trimmedContent(),
            findView<EditText>(R.id.etFrom)!!.trimmedContent(),
            findView<EditText>(R.id.etAuthor)!!.trimmedContent(),
            findView<EditText>(R.id.etDes)!!.trimmedContent(),
            Gson().toJson(nowImageArray),
            statusId, paperId
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initListener.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Loads a server paper into the form: it sets paperId and catalog, fills the fields, and
     * rebuilds selImageList and nowImageArray from bean.images in the same order.
     */
    internal fun fillPaperDetail(bean: PaperDetailReponseBean) {
        paperId = bean.id.toString()
        catalog = CatalogBean(bean.catalogName, bean.catalogID.toString())


        findView<EditText>(R.id.etTitle)?.setText(bean.title)
        findView<EditText>(R.id.etAuthor)?.setText(bean.author)
        findView<EditText>(R.id.etFrom)?.setText(bean.sourceURL)
        findView<TextView>(R.id.txtColumn)?.text = bean.catalogName
        findView<EditText>(R.id.etDes)?.setText(bean.summary)
        selImageList.clear()

        val originImages = mutableListOf<Item>()
        val imageIds = mutableListOf<PaperImageResponseBean>()

        // Each image becomes an Item whose urlPath is the path plus the file name, which keeps it
        // out of getLocalImages, along with a matching record built from the same path, id and
        // info.
        for (image in bean.images) {
            val item = Item(System.currentTimeMillis())
            item.resDes = image.info
            item.resourceID = image.ID.toString()
            item.urlPath = image.path + image.fileName
            originImages.add(item)
            imageIds.add(
                PaperImageResponseBean(
                    image.path + image.fileName,
                    image.ID.toString(),
                    image.info
                )
            )
            LogUtil.logView(item.urlPath)
        }

        selImageList.addAll(originImages)

        adapter?.setData(selImageList)
        selImageList.size
        if (selImageList.isEmpty()) {
            findView<ImageView>(R.id.ivAdd)?.visibility = View.VISIBLE
        } else {
            findView<ImageView>(R.id.ivAdd)?.visibility = View.GONE
        }
        showCount(selImageList.size)

        // Appended to whatever nowImageArray already holds.
        nowImageArray.addAll(imageIds)
        LogUtil.logView(Gson().toJson(nowImageArray))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Looks up a view in the current layout and caches it by id; returns null when the fragment
     * has no view, and an id that found nothing is looked up again on the next call.
     */
    fun <T : View> findView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache.put(id, view)
        }

        return view as? T
    }

    fun clearCache() {
        viewCache.clear()
    }

    companion object
}
