package com.fenvoza.univs.module.mine.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import c.b.a.e_2
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.CatalogBean
import com.fenvoza.univs.bean.PaperDetailReponseBean
import com.fenvoza.univs.bean.PaperImageResponseBean
import com.fenvoza.univs.bean.PaperInfoInitBean
import com.fenvoza.univs.data.observe.handleEmptyFailFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.databinding.ImageTextPaperFragmentBinding
import com.fenvoza.univs.module.mine.viewmodel.ImageTextPaperVModel
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.thirdparty.loading.LoadingDialog
import com.fenvoza.univs.thirdparty.pop.LinkCenterPopup
import com.fenvoza.univs.thirdparty.richeditor.RichEditor
import com.fenvoza.univs.util.HtmlImageUtil
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.makeVisible
import com.fenvoza.univs.utils.ext.trimmedContent

/**
 * 图文版报
 */
class ImageTextPaperFragment : BaseVMFragment<ImageTextPaperVModel, ImageTextPaperFragmentBinding>() {

    private var catalog: CatalogBean? = null
    private var paperID:String? = null
    private var shouldSaveDraft = true
    private var bodyText:String = ""
    private var finishOnExit = false

    // 参数键
    companion object {
        const val PAGER_CATALOG_NAME = "PAGER_CATALOG_NAME"
        const val TYPE_STATE_UPDATE = "type_state_update"
        const val TYPE_STATE_NORMAL = "type_state_normal"

    }

    override fun layoutId() = R.layout.fragment_image_text_paper

    //初始化界面
    override fun initView(savedInstanceState: Bundle?) {

        //viewmodel对应布局
        mDatabind.vm = mViewModel

        // paperID为空时新增版报，否则编辑版报
        val id = arguments?.getString("id")
        // A non-blank id means editing an existing paper: the detail is loaded and the column
        // picker is hidden, because the column then comes from the paper's own catalog.
        if (!id.isNullOrBlank()) {
            mViewModel.paperDetail(id)
            paperID = id
            requireView().findViewById<View>(R.id.etTools).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tvDraft).visibility = View.GONE
            val columnSelect = requireView().findViewById<TextView>(R.id.txtColumn)
            columnSelect.visibility = View.GONE

        } else{
            val columnSelect = requireView().findViewById<TextView>(R.id.txtColumn)
            columnSelect.setOnClickListener {
                requireView().findNavController().navigate(R.id.chooseColumnFragment, bundleOf(BundleKey.ARG_COLUMN to PaperPublish.ACTION_PICTURE))
            }

            // Only a CatalogBean is expected under this key; any other serializable type makes the
            // cast throw.
            arguments?.getSerializable(PAGER_CATALOG_NAME)?.let {
                catalog = it as CatalogBean
                val txtColumn = requireView().findViewById<TextView>(R.id.txtColumn)
                txtColumn.text= catalog!!.title
            }
            // The catalog info request is made only when a catalog with a non-empty id was passed
            // in; otherwise the column stays unset until one is chosen.
            if (!catalog?.catalogId.isNullOrEmpty()){
                mViewModel.paperInfoInit(catalog?.catalogId!!)
            }
            requireView().findViewById<View>(R.id.etTools).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tvDraft).visibility = View.VISIBLE
        }

        requireView().findViewById<View>(R.id.et_link).setOnClickListener(LinkClickListener(this))

        requireView().findViewById<RichEditor>(R.id.editor).setEditorFontSize(16)
        requireView().findViewById<RichEditor>(R.id.editor).setPadding(10, 10, 10, 10)
        // bodyText is the single source of the body for saving; it is updated on every change in
        // the editor instead of being read from the editor at save time.
        requireView().findViewById<RichEditor>(R.id.editor).setOnTextChangeListener { text ->
            bodyText = text
        }

    }

    //注册LiveData观察者
    override fun createObserver() {
        // Observers are registered with the fragment as owner, so callbacks that call
        // requireView() assume the view still exists when results arrive.
        mViewModel.paperInitResult.observe(this, CatalogObserver(this))  // 图文版报的所属栏目信息
        mViewModel.paperDetailResult.observe(this, DetailObserver(this)) // 版报详情
        mViewModel.uploadImgResult.observe(this, ImageListObserver(this)) // 上传图片信息
        mViewModel.uploadResponse.observe(this, SaveObserver(this)) // 上传整个图文版报是否成功

    }

    //显示版报详情
    private fun showPaperDetail(data: PaperDetailReponseBean) {
        if(data.title.isNotEmpty()){
            requireView().findViewById<EditText>(R.id.etTitle).setText(data.title)
        }
        if(data.author.isNotEmpty()){
            requireView().findViewById<EditText>(R.id.etAuthor).setText(data.author)
        }
        if(data.from.isNotEmpty()){
            requireView().findViewById<EditText>(R.id.etFrom).setText(data.from)
        }
        if(data.person.isNotEmpty()){
            requireView().findViewById<EditText>(R.id.etPerson).setText(data.person)
        }
        // Overwrites the id from arguments with the one from the server, and that id is what a
        // later save sends.
        paperID = data.paperId

        // Kept in sync with the editor so image URL replacement and saving work on the same HTML
        // shown on screen.
        bodyText = data.richTextContent
        requireView().findViewById<RichEditor>(R.id.editor).html = bodyText
    }


    //观察者及其回调
    private class CatalogObserver(val fragment: ImageTextPaperFragment) : Observer<Result<PaperInfoInitBean>>{
        override fun onChanged(it: Result<PaperInfoInitBean>) {
            // Only the success result is handled here; other states are left to
            // handleSuccessResultFragment.
            fragment.handleSuccessResultFragment(it, CatalogNameAction(this))
        }
    }
    //栏目名称处理
    private class CatalogNameAction(private val catalogObserver: CatalogObserver) : (PaperInfoInitBean) -> Unit{
        override fun invoke(it: PaperInfoInitBean) {
            val fragment = catalogObserver.fragment
            LogUtil.Logger.debug("${it.catalogName}")
            // Uses a safe call because in edit mode no catalog was passed in, so only the
            // on-screen column name is updated then.
            fragment.catalog?.title = it.catalogName
            fragment.requireView().findViewById<TextView>(R.id.txtColumn).text = it.catalogName
        }

    }
    private class DetailObserver(val fragment: ImageTextPaperFragment) : Observer<Result<PaperDetailReponseBean>> {
        override fun onChanged(it: Result<PaperDetailReponseBean>) {
            fragment.handleSuccessResultFragment(it, DetailAction(this))
        }
    }

    private class DetailAction(private val detailObserver: DetailObserver) : (PaperDetailReponseBean) -> Unit{
        override fun invoke(it: PaperDetailReponseBean) {
            val fragment = detailObserver.fragment
            fragment.showPaperDetail(it)
            // The detail's catalog id is sent on to fetch the column name, so the column shown in
            // edit mode always comes from the server.
            fragment.mViewModel.paperInfoInit(it.catalogID.toString())
        }

    }
    private class SaveObserver(val fragment: ImageTextPaperFragment) : Observer<Result<Any>> {
        override fun onChanged(it: Result<Any>) {
            // Both paths dismiss the shared loading dialog, so it closes whether the save succeeds
            // or fails.
            fragment.handleEmptyFailFragment(it, SaveSuccessAction(this), SaveErrorAction(this))
        }
    }

    private class SaveSuccessAction(private val saveObserver: SaveObserver) : () -> Unit {
        override fun invoke() {
            val fragment = saveObserver.fragment
            LoadingDialog.getInstance().dismiss()
            // Mirrors the flag used when submitting: true means submitted, so the form is hidden
            // and the success panel shown instead of leaving the screen.
            if (fragment.shouldSaveDraft) {
                Toaster.toastShower.show("上传成功")
                fragment.requireView().findViewById<View>(R.id.etTools).makeGone()
                fragment.requireView().findViewById<LinearLayout>(R.id.llSuccess).makeVisible()
                fragment.requireView().findViewById<LinearLayout>(R.id.llContent).makeGone()
                // Set only after a successful submit, not after a draft save, because the draft
                // branch finishes the activity directly.
                fragment.finishOnExit = true
            } else {
                Toaster.toastShower.show("加入草稿箱成功")
                fragment.activity!!.finish()
            }
        }
    }
    private class SaveErrorAction(private val saveObserver: SaveObserver) : (BaseResponse<Any>) -> Unit{
        override fun invoke(it: BaseResponse<Any>) {
            handleSaveError(it)
        }
        private fun handleSaveError(it: BaseResponse<Any>) {
            val fragment = saveObserver.fragment
            LoadingDialog.getInstance().dismiss()
            // Restores the form in case an earlier success had swapped it for the success panel,
            // so the user can retry with their input intact.
            fragment.requireView().findViewById<LinearLayout>(R.id.llSuccess).makeGone()
            fragment.requireView().findViewById<LinearLayout>(R.id.llContent).makeVisible()
            Toaster.toastShower.show(it.message)
        }
    }
    private class ImageListObserver(val fragment: ImageTextPaperFragment) : Observer<Result<List<PaperImageResponseBean>>>{
        override fun onChanged(it: Result<List<PaperImageResponseBean>>) {
            fragment.handleSuccessResultFragment(it, ImageListAction(this))
        }
    }
    private class ImageListAction(private val imageObserver: ImageListObserver) : (List<PaperImageResponseBean>) -> Unit{
        override fun invoke(it: List<PaperImageResponseBean>) {
            uploadImages(it)
        }
        /*
         将正文中的旧图片地址替换为上传后的新图片地址，再提交版报
         */
        private fun uploadImages(it: List<PaperImageResponseBean>) {
            val fragment = imageObserver.fragment
            // The URLs are taken from bodyText as it stands when the upload result arrives, so any
            // edit made while uploading is reflected here.
            val oldImgList = HtmlImageUtil.extractImageUrls(fragment.bodyText)
            for (index in it.indices) {
                // Replaces each extracted old URL with the uploaded path at the same index, so the
                // upload result is assumed to come back in the order the images appear in the
                // body. If the result list is longer than the extracted list, get(index) throws;
                // replace swaps every occurrence, so a repeated image is rewritten on the first
                // pass.
                fragment.bodyText = fragment.bodyText.replace(oldImgList.get(index), it.get(index).path)
            }
            LogUtil.Logger.debug(fragment.bodyText)
            // shouldSaveDraft true sends "Y" and keeps the page open on success; false sends an
            // empty flag and closes the activity once saved.
            if (fragment.shouldSaveDraft) { // 提交评审，本页面不退出
                fragment.mViewModel.uploadImageTextPaper(
                    UserSession.appSettings.getToken(),
                    if (fragment.catalog != null) fragment.catalog!!.catalogId.toString() else "",
                    fragment.requireView().findViewById<EditText>(R.id.etAuthor).trimmedContent(),
                    fragment.requireView().findViewById<EditText>(R.id.etTitle).trimmedContent(),
                    fragment.bodyText,
                    "Y",
                   fragment.requireView().findViewById<EditText>(R.id.etPerson).trimmedContent(),
                    fragment.requireView().findViewById<EditText>(R.id.etFrom).trimmedContent(),
                    fragment.paperID
                )
            } else { // 加入草稿箱，成功后退出
                fragment.mViewModel.uploadImageTextPaper(
                    UserSession.appSettings.getToken(),
                    if (fragment.catalog != null) fragment.catalog!!.catalogId.toString() else "",
                    fragment.requireView().findViewById<EditText>(R.id.etAuthor).trimmedContent(),
                    fragment.requireView().findViewById<EditText>(R.id.etTitle).trimmedContent(),
                    fragment.bodyText,
                    "",
                    fragment.requireView().findViewById<EditText>(R.id.etPerson).trimmedContent(),
                    fragment.requireView().findViewById<EditText>(R.id.etFrom).trimmedContent(),
                    fragment.paperID
                )
            }
        }
    }

    //插入超链接
    private class LinkClickListener(val fragment: ImageTextPaperFragment) : View.OnClickListener{
        override fun onClick(v: View?) {
            // The popup is attached to the builder before being shown; showing it first would skip
            // that setup.
            val builder = e_2.a(fragment.context)
            val popup = LinkCenterPopup(fragment.activity!!)
            popup.setOnConfirmListener(LinkPopupAction(this))
            builder.a(popup)
            popup.p()
        }
    }
    private class LinkPopupAction(private val linkListener: LinkClickListener) : (LinkCenterPopup.LinkListener) -> Unit{
        override fun invoke(it: LinkCenterPopup.LinkListener) {
            setupLinkPopup(it)

        }
        private fun setupLinkPopup(it: LinkCenterPopup.LinkListener) {
            class LinkInsertAction : (String, String) -> Unit{
                override fun invoke(content: String, link: String) {
                    // 名称为空时使用默认名称，缺少协议时补全http://
                    val titleLocal = content.ifEmpty { "链接" }
                    val linkLocal = if (!link.contains("http")) "http://${link}" else link
                    linkListener.fragment.requireView().findViewById<RichEditor>(R.id.editor).insertLink(linkLocal, titleLocal)
                }

            }
            it.setAction(LinkInsertAction())
        }

    }
}
