/*
 * Runs the image-and-text paper editor, a form with title, author, reviewer and source fields plus
 * a RichEditor body, whose toolbar icons follow the formatting at the caret. initView connects
 * four ImageTextPaperVModel LiveData streams to small observer classes, then either loads an
 * existing paper when an id argument is present or takes the column from arguments or from
 * ColumnListActivity. Submitting and leaving are driven by EventBus events. If the body HTML
 * contains image URLs, those files go through uploadImages first, and the result rewrites nowText
 * with the returned paths before uploadImageTextPaper runs; otherwise the paper is uploaded at
 * once. submitForReview is set before an upload starts and is read in SaveSuccessAction to decide
 * between showing the success panel and finishing the activity.
 */
package com.fenvoza.univs.module.mine.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseVMFragment
import com.fenvoza.univs.bean.BaseEvent
import com.fenvoza.univs.bean.CatalogBean
import com.fenvoza.univs.bean.EventCode
import com.fenvoza.univs.bean.PaperCommitEvent
import com.fenvoza.univs.bean.PaperDetailReponseBean
import com.fenvoza.univs.bean.PaperEditEvent
import com.fenvoza.univs.bean.PaperImageResponseBean
import com.fenvoza.univs.bean.PaperInfoInitBean
import com.fenvoza.univs.bean.PaperUploadEvent
import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.data.observe.handleEmptyFailFragment
import com.fenvoza.univs.data.observe.handleSuccessResultFragment
import com.fenvoza.univs.module.mine.activity.ColumnListActivity
import com.fenvoza.univs.module.mine.activity.PaperActivity
import com.fenvoza.univs.module.mine.activity.UserAgreementActivity
import com.fenvoza.univs.module.mine.viewmodel.ImageTextPaperVModel
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.thirdparty.LoadingDialog
import com.fenvoza.univs.thirdparty.matisse.Matisse
import com.fenvoza.univs.thirdparty.matisse.MatisseMimeTypes
import com.fenvoza.univs.thirdparty.matisse.engine.GlideImageEngine
import com.fenvoza.univs.thirdparty.filter.ImageSizeFilter
import com.fenvoza.univs.thirdparty.matisse.internal.entity.CaptureConfig
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item
import com.fenvoza.univs.thirdparty.pop.LinkCenterPopup
import jp.wasabeef.richeditor.RichEditor
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.trimmedContent
import com.fenvoza.univs.utils.ext.makeGone
import com.fenvoza.univs.utils.ext.setIDrawable
import com.fenvoza.univs.utils.ext.makeVisible
import com.fenvoza.univs.util.FilePathResolver
import com.fenvoza.univs.util.HtmlImageUtil
import com.fenvoza.univs.util.KeyboardUtils
import com.fenvoza.univs.util.LayoutResizeHelper
import com.fenvoza.univs.util.LogUtil
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import com.fenvoza.univs.util.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 图文版报
 */
class ImageTextPaperFragment : BaseVMFragment<ImageTextPaperVModel>() {

    /**
     * Column the paper is filed under. It comes from the arguments, the ColumnListActivity result
     * or loaded paper detail. While it is null, submitting is refused and isDraftEmpty returns
     * true.
     */
    private var catalog: CatalogBean? = null
    /**
     * Set to true only after a successful submit for review. Once true, PAPER_COMMIT_EVENT
     * finishes the activity without asking, and setUserVisibleHint resets the page to a blank form
     * the next time it becomes visible.
     */
    private var finishOnExit = false
    /**
     * Selects the upload mode. True sends commitFlag "Y" and keeps the page open on success; false
     * sends an empty flag and closes the activity. It is written before an upload starts and read
     * later by ImageListAction and SaveSuccessAction when results arrive.
     */
    private var submitForReview = true
    /**
     * Sent as contentID with every upload. It stays empty for a new paper, is filled from the id
     * argument or the loaded detail, and is cleared when the form resets.
     */
    private var paperId = ""
    /**
     * Latest HTML of the body, kept up to date by the editor's text-change listener and seeded by
     * fillPaperDetail. Image URLs are extracted from it and it is the bodyText sent to the server,
     * so it must hold the editor's current content when an upload starts.
     */
    private var nowText = ""
    /**
     * Comes from a PaperEditEvent of type Article. When false, upload events are refused with a
     * toast and commit events finish the activity directly.
     */
    private var canEdit = true

    // 参数键
    companion object {
        /**
         * Argument key under which a serialized CatalogBean can be passed in to preselect the
         * column for a new paper.
         */
        const val PAGER_CATALOG_NAME = "PAGER_CATALOG_NAME"
        const val TYPE_STATE_UPDATE = "type_state_update"
        const val TYPE_STATE_NORMAL = "type_state_normal"

    }

    override fun getLayoutId() = R.layout.fragment_image_text_paper

    /**
     * Focus flags for the three plain fields and the body. isAnyEditFocused combines them so the
     * keyboard listener can choose between showing the form rows and showing the formatting
     * toolbar.
     */
    private var titleFocused = false
    private var authorFocused = false
    private var fromFocused = false
    private var editorFocused = false

    /**
     * Whether bold, italic and underline are on at the caret. The decoration-change listener
     * resets and sets them from the editor's report, and the toolbar clicks flip them. A click
     * reads the flag before flipping it to pick which icon to show.
     */
    private var boldActive = false
    private var italicActive = false
    private var underlineActive = false

    /**
     * Each toolbar icon has a plain and a checked variant. The lateinit checked ones do not exist
     * until loadDrawables runs; reading one earlier throws UninitializedPropertyAccessException,
     * so loadDrawables must come before anything that paints icons.
     */
    private var boldDrawable: Drawable? = null
    private lateinit var boldDrawableChecked: Drawable
    private var italicDrawable: Drawable? = null
    private lateinit var italicDrawableChecked: Drawable
    private var underlineDrawable: Drawable? = null
    private lateinit var underlineDrawableChecked: Drawable
    private var leftDrawable: Drawable? = null
    private lateinit var leftDrawableChecked: Drawable
    private var centerDrawable: Drawable? = null
    private lateinit var centerDrawableChecked: Drawable
    private var rightDrawable: Drawable? = null
    private lateinit var rightDrawableChecked: Drawable
    private var heading1Drawable: Drawable? = null
    private lateinit var h1DrawableChecked: Drawable
    private var heading2Drawable: Drawable? = null
    private lateinit var h2DrawableChecked: Drawable
    private var heading3Drawable: Drawable? = null
    private lateinit var h3DrawableChecked: Drawable
    private var heading4Drawable: Drawable? = null
    private lateinit var h4DrawableChecked: Drawable
    private var heading5Drawable: Drawable? = null
    private lateinit var h5DrawableChecked: Drawable
    private var heading6Drawable: Drawable? = null
    private lateinit var h6DrawableChecked: Drawable

    /**
     * Runs the setup in a fixed order. It resets the panels to the editing state, registers for
     * EventBus, fills the reviewer field, loads the icons, marks left alignment as active, and
     * then attaches the editor and focus listeners that depend on those icons.
     */
    override fun initListener() {
        LayoutResizeHelper.assist(activity!!)
        requireView().findViewById<LinearLayout?>(R.id.llSuccess)?.makeGone()
        requireView().findViewById<LinearLayout?>(R.id.llContent)?.makeVisible()

        // EventBus throws if a subscriber is registered twice, so registration only happens while
        // this instance is not yet registered. It is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val userEmail = UserSession.userName
        LogUtil.logView(userEmail)

        // Parses the stored user info JSON into a UserBean. When a real name is present it is
        // written into etPerson and the field is disabled, so the reviewer value read at submit
        // time is the session user's name.
        val reviewer = Gson().fromJson(UserSession.userInfo, UserBean::class.java).realName
        if (!reviewer.isNullOrEmpty()) {
            requireView().findViewById<EditText?>(R.id.etPerson)?.setText(Gson().fromJson(UserSession.userInfo, UserBean::class.java).realName)
            requireView().findViewById<EditText?>(R.id.etPerson)?.isEnabled = false
        }

        // Must run before the next line and before setupEditor, because both read the lateinit
        // checked drawables.
        loadDrawables()
        // Left alignment is shown as the default active alignment, the same default the decoration
        // listener restores.
        requireView().findViewById<ImageView>(R.id.action_align_left).setImageDrawable(leftDrawableChecked)

        setupEditor()
        setupFocusListeners()
    }

    /**
     * Switches between the form rows (llEditText) and the formatting toolbar (etTools) as the
     * keyboard opens, and hides the toolbar while a plain field is focused.
     */
    private fun setupFocusListeners() {
        KeyboardUtils.attach(activity, object : KeyboardUtils.KeyboardListener {
            override fun onKeyboardShown(height: Int) {
                // If none of the tracked fields holds focus when the keyboard appears, the
                // keyboard is treated as belonging to the body: the form rows are hidden and the
                // toolbar is shown. With a tracked field focused, the toolbar is hidden and the
                // form stays.
                if (!isAnyEditFocused()) {
                    view?.findViewById<LinearLayout>(R.id.llEditText)?.visibility = View.GONE
                    view?.findViewById<View>(R.id.etTools)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<View>(R.id.etTools)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.llEditText)?.visibility = View.VISIBLE
                }
            }

            // Only brings the form rows back; the toolbar keeps whatever visibility it had last.
            override fun onKeyboardHidden() {
                view?.findViewById<LinearLayout>(R.id.llEditText)?.visibility = View.VISIBLE
            }
        })

        // The title, author and source fields each record their own focus and hide the toolbar
        // while focused, so formatting buttons are not offered for plain single-line input.
        requireView().findViewById<EditText>(R.id.etTitle).setOnFocusChangeListener { _, hasFocus ->
            titleFocused = hasFocus
            if (hasFocus) {
                view?.findViewById<View>(R.id.etTools)?.visibility = View.GONE
            }
        }

        requireView().findViewById<EditText>(R.id.etAuthor).setOnFocusChangeListener { _, hasFocus ->
            authorFocused = hasFocus
            if (hasFocus) {
                view?.findViewById<View>(R.id.etTools)?.visibility = View.GONE
            }
        }

        requireView().findViewById<EditText>(R.id.etFrom).setOnFocusChangeListener { _, hasFocus ->
            fromFocused = hasFocus
            if (hasFocus) {
                view?.findViewById<View>(R.id.etTools)?.visibility = View.GONE
            }
        }
    }

    /**
     * True as soon as any one of the four tracked fields reports focus.
     */
    private fun isAnyEditFocused(): Boolean = fromFocused || authorFocused || titleFocused || editorFocused

    /**
     * For each icon it keeps the plain drawable from resources, and builds the checked one by
     * tinting the same image with color_editor_checked on a throwaway ImageView and keeping that
     * view's drawable.
     */
    private fun loadDrawables() {
        boldDrawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_bold)
        boldDrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_bold, R.color.color_editor_checked).drawable
        italicDrawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_italic)
        italicDrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_italic, R.color.color_editor_checked).drawable
        underlineDrawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_underline)
        underlineDrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_underline, R.color.color_editor_checked).drawable
        leftDrawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_left)
        leftDrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_left, R.color.color_editor_checked).drawable
        centerDrawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_center)
        centerDrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_center, R.color.color_editor_checked).drawable
        rightDrawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_right)
        rightDrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_right, R.color.color_editor_checked).drawable
        heading1Drawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_h1)
        h1DrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_h1, R.color.color_editor_checked).drawable
        heading2Drawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_h2)
        h2DrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_h2, R.color.color_editor_checked).drawable
        heading3Drawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_h3)
        h3DrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_h3, R.color.color_editor_checked).drawable
        heading4Drawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_h4)
        h4DrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_h4, R.color.color_editor_checked).drawable
        heading5Drawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_h5)
        h5DrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_h5, R.color.color_editor_checked).drawable
        heading6Drawable = ResourceUtil.getDrawable(R.mipmap.ic_editor_h6)
        h6DrawableChecked = ImageView(activity).setIDrawable(R.mipmap.ic_editor_h6, R.color.color_editor_checked).drawable
    }

    /**
     * Routes clicks on three views. rlColumn opens ColumnListActivity with request code 1, which
     * onActivityResult handles. ivManager asks the host to switch to the manager page, which
     * requires the host to be a PaperActivity; otherwise the cast throws. rlAgree opens the
     * agreement screen with type 0.
     */
    override fun initData() {
        bindClicks(
            requireView().findViewById<RelativeLayout>(R.id.rlColumn),
            requireView().findViewById<ImageView>(R.id.ivManager),
            requireView().findViewById<RelativeLayout>(R.id.rlAgree)
        ) { id ->
            when (id) {
                R.id.rlColumn -> startActivityForResult(
                    Intent(activity!!, ColumnListActivity::class.java), 1
                )
                R.id.ivManager -> (activity as PaperActivity).selectPageByType("", "manager", true)
                R.id.rlAgree -> startActivity(
                    Intent(activity!!, UserAgreementActivity::class.java).putExtra("type", 0)
                )
            }
        }
    }

    /**
     * Observers are registered before any request is made below, so results from
     * getMemberPaperInfo or paperInfoInit are always delivered to them.
     */
    override fun initView() {
        viewModel.paperInfoLiveData.observe(this, CatalogObserver(this))  // 图文版报的所属栏目信息
        viewModel.paperDetailLiveData.observe(this, DetailObserver(this)) // 版报详情
        viewModel.imagesLiveData.observe(this, ImageListObserver(this)) // 上传图片信息
        viewModel.uploadLiveData.observe(this, SaveObserver(this)) // 上传整个图文版报是否成功

        // paperID为空时新增版报，否则编辑版报
        val id = arguments?.getString("id")
        if (!id.isNullOrBlank()) {
            // Edit mode. The detail request leads through DetailObserver to fillPaperDetail and
            // then paperInfoInit. The column label and the draft entry are hidden, so the column
            // of an existing paper cannot be changed from here.
            viewModel.getMemberPaperInfo(id, UserSession.siteID)
            paperId = id
            requireView().findViewById<View>(R.id.etTools).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tvDraft).visibility = View.GONE
            val columnSelect = requireView().findViewById<TextView>(R.id.txtColumn)
            columnSelect.visibility = View.GONE

        } else{
            // New-paper mode. Tapping the column label opens the same column picker with request
            // code 1 as the rlColumn row.
            val columnSelect = requireView().findViewById<TextView>(R.id.txtColumn)
            columnSelect.setOnClickListener {
                startActivityForResult(Intent(activity!!, ColumnListActivity::class.java), 1)
            }

            // Preselects a column passed in through the arguments. The cast throws if the stored
            // value is not a CatalogBean.
            arguments?.getSerializable(PAGER_CATALOG_NAME)?.let {
                catalog = it as CatalogBean
                val txtColumn = requireView().findViewById<TextView>(R.id.txtColumn)
                txtColumn.text= catalog!!.title
            }
            // Only when a catalog id is known is the column info requested, and CatalogNameAction
            // then refreshes the title shown.
            if (!catalog?.catalogId.isNullOrEmpty()){
                viewModel.paperInfoInit(catalog?.catalogId!!)
            }
            requireView().findViewById<View>(R.id.etTools).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tvDraft).visibility = View.VISIBLE
        }

        // The et_link view opens the same link dialog as the toolbar's insert-link button.
        requireView().findViewById<View>(R.id.et_link).setOnClickListener(LinkClickListener(this))
    }

    /**
     * Rebuilds the catalog from the detail's name and id, so a loaded paper passes the catalog
     * null check when submitted. nowText is seeded with the loaded body, so an upload that starts
     * before any typing still sends the existing content.
     */
    private fun fillPaperDetail(detail: PaperDetailReponseBean) {
        paperId = detail.id.toString()
        catalog = CatalogBean(detail.catalogName, detail.catalogID.toString())
        requireView().findViewById<EditText>(R.id.etTitle).setText(detail.title)
        requireView().findViewById<EditText>(R.id.etAuthor).setText(detail.author)
        requireView().findViewById<EditText>(R.id.etFrom).setText(detail.sourceURL)
        requireView().findViewById<TextView>(R.id.txtColumn).text = detail.catalogName
        requireView().findViewById<RichEditor>(R.id.editor).setHtml(detail.bodyText)
        nowText = detail.bodyText
    }

    /**
     * Styles the editor, keeps nowText in sync with its content, keeps the toolbar icons matched
     * to the formatting at the caret, and binds each toolbar button to its editor command.
     */
    private fun setupEditor() {
        requireView().findViewById<RichEditor>(R.id.editor).apply {
            setEditorFontColor(ResourceUtil.getColor(R.color.color_editor_text))
            setPlaceholder("请输入正文内容")
            setEditorFontSize(14)
            setPadding(8, 8, 8, 8)

            // Every content change stores the editor's full HTML in nowText; both upload paths and
            // the image URL extraction read this field.
            setOnTextChangeListener { text ->
                nowText = text
                LogUtil.logView(text)
            }

            // Each report starts from a neutral state: no bold, italic or underline, left
            // alignment checked and no heading. Then each reported format is re-marked. For
            // example, formats BOLD, JUSTIFYCENTER and H2 give bold checked, only center checked
            // among the alignments, and only H2 checked among the headings.
            setOnDecorationChangeListener { _, formats ->
                boldActive = false
                italicActive = false
                underlineActive = false

                requireView().findViewById<ImageView>(R.id.action_bold).setImageDrawable(boldDrawable)
                requireView().findViewById<ImageView>(R.id.action_italic).setImageDrawable(italicDrawable)
                requireView().findViewById<ImageView>(R.id.action_underline).setImageDrawable(underlineDrawable)
                requireView().findViewById<ImageView>(R.id.action_align_left).setImageDrawable(leftDrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_align_center).setImageDrawable(centerDrawable)
                requireView().findViewById<ImageView>(R.id.action_align_right).setImageDrawable(rightDrawable)
                requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)

                // Every heading branch resets the other five heading icons, so if more than one
                // heading type were reported, the last one in the iteration stays checked. Types
                // not matched here change nothing.
                for (format in formats) {
                    when (format) {
                        RichEditor.Type.BOLD -> {
                            boldActive = true
                            requireView().findViewById<ImageView>(R.id.action_bold).setImageDrawable(boldDrawableChecked)
                        }
                        RichEditor.Type.ITALIC -> {
                            italicActive = true
                            requireView().findViewById<ImageView>(R.id.action_italic).setImageDrawable(italicDrawableChecked)
                        }
                        RichEditor.Type.UNDERLINE -> {
                            underlineActive = true
                            requireView().findViewById<ImageView>(R.id.action_underline).setImageDrawable(underlineDrawableChecked)
                        }
                        RichEditor.Type.JUSTIFYCENTER -> {
                            requireView().findViewById<ImageView>(R.id.action_align_left).setImageDrawable(leftDrawable)
                            requireView().findViewById<ImageView>(R.id.action_align_center).setImageDrawable(centerDrawableChecked)
                            requireView().findViewById<ImageView>(R.id.action_align_right).setImageDrawable(rightDrawable)
                        }
                        RichEditor.Type.JUSTIFYRIGHT -> {
                            requireView().findViewById<ImageView>(R.id.action_align_left).setImageDrawable(leftDrawable)
                            requireView().findViewById<ImageView>(R.id.action_align_center).setImageDrawable(centerDrawable)
                            requireView().findViewById<ImageView>(R.id.action_align_right).setImageDrawable(rightDrawableChecked)
                        }
                        RichEditor.Type.H1 -> {
                            requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(h1DrawableChecked)
                            requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                        }
                        RichEditor.Type.H2 -> {
                            requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(h2DrawableChecked)
                            requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                        }
                        RichEditor.Type.H3 -> {
                            requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(h3DrawableChecked)
                            requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                        }
                        RichEditor.Type.H4 -> {
                            requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(h4DrawableChecked)
                            requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                        }
                        RichEditor.Type.H5 -> {
                            requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(h5DrawableChecked)
                            requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                        }
                        RichEditor.Type.H6 -> {
                            requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                            requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(h6DrawableChecked)
                        }
                        else -> Unit
                    }
                }
            }
        }

        // The icon is chosen from the flag before it is flipped. With boldActive false, a click
        // shows the checked icon, calls setBold, and sets the flag to true; the next click
        // reverses all three. Italic and underline below follow the same pattern.
        requireView().findViewById<ImageView>(R.id.action_bold).apply {
            setOnClickListener {
                setImageDrawable(if (boldActive) boldDrawable else boldDrawableChecked)
                requireView().findViewById<RichEditor>(R.id.editor).setBold()
                boldActive = !boldActive
            }
        }

        requireView().findViewById<ImageView>(R.id.action_italic).apply {
            setOnClickListener {
                setImageDrawable(if (italicActive) italicDrawable else italicDrawableChecked)
                requireView().findViewById<RichEditor>(R.id.editor).setItalic()
                italicActive = !italicActive
            }
        }

        // Subscript, superscript and strikethrough only send the editor command and keep no icon
        // state here.
        requireView().findViewById<ImageView>(R.id.action_subscript).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setSubscript()
        }
        requireView().findViewById<ImageView>(R.id.action_superscript).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setSuperscript()
        }
        requireView().findViewById<ImageView>(R.id.action_strikethrough).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setStrikeThrough()
        }

        requireView().findViewById<ImageView>(R.id.action_underline).apply {
            setOnClickListener {
                setImageDrawable(if (underlineActive) underlineDrawable else underlineDrawableChecked)
                requireView().findViewById<RichEditor>(R.id.editor).setUnderline()
                underlineActive = !underlineActive
            }
        }

        // Each heading button checks its own icon, resets the other five, and also paints the bold
        // icon checked without changing boldActive, then calls setHeading with its level. The next
        // decoration report from the editor repaints all of these icons again.
        requireView().findViewById<ImageView>(R.id.action_heading1).apply {
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.action_bold).setImageDrawable(boldDrawableChecked)
                setImageDrawable(h1DrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                requireView().findViewById<RichEditor>(R.id.editor).setHeading(1)
            }
        }

        requireView().findViewById<ImageView>(R.id.action_heading2).apply {
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.action_bold).setImageDrawable(boldDrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                setImageDrawable(h2DrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                requireView().findViewById<RichEditor>(R.id.editor).setHeading(2)
            }
        }

        requireView().findViewById<ImageView>(R.id.action_heading3).apply {
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.action_bold).setImageDrawable(boldDrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                setImageDrawable(h3DrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                requireView().findViewById<RichEditor>(R.id.editor).setHeading(3)
            }
        }

        requireView().findViewById<ImageView>(R.id.action_heading4).apply {
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.action_bold).setImageDrawable(boldDrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                setImageDrawable(h4DrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                requireView().findViewById<RichEditor>(R.id.editor).setHeading(4)
            }
        }

        requireView().findViewById<ImageView>(R.id.action_heading5).apply {
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.action_bold).setImageDrawable(boldDrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                setImageDrawable(h5DrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading6).setImageDrawable(heading6Drawable)
                requireView().findViewById<RichEditor>(R.id.editor).setHeading(5)
            }
        }

        requireView().findViewById<ImageView>(R.id.action_heading6).apply {
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.action_bold).setImageDrawable(boldDrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_heading1).setImageDrawable(heading1Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading2).setImageDrawable(heading2Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading3).setImageDrawable(heading3Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading4).setImageDrawable(heading4Drawable)
                requireView().findViewById<ImageView>(R.id.action_heading5).setImageDrawable(heading5Drawable)
                setImageDrawable(h6DrawableChecked)
                requireView().findViewById<RichEditor>(R.id.editor).setHeading(6)
            }
        }

        // A local flag captured by the click lambda. It lives as long as this listener and is not
        // linked to the selected text's actual color. The first click applies red, the second
        // black, and so on alternately.
        var colorToggle = false
        requireView().findViewById<ImageView>(R.id.action_txt_color).apply {
            setOnClickListener {
                requireView().findViewById<RichEditor>(R.id.editor).setTextColor(if (colorToggle) Color.BLACK else Color.RED)
                colorToggle = !colorToggle
            }
        }

        // Same alternation as the text color: the first click applies a yellow background, the
        // second a transparent one.
        var bgToggle = false
        requireView().findViewById<ImageView>(R.id.action_bg_color).apply {
            setOnClickListener {
                requireView().findViewById<RichEditor>(R.id.editor).setTextBackgroundColor(if (bgToggle) Color.TRANSPARENT else Color.YELLOW)
                bgToggle = !bgToggle
            }
        }

        requireView().findViewById<ImageView>(R.id.action_indent).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setIndent()
        }
        requireView().findViewById<ImageView>(R.id.action_outdent).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setOutdent()
        }

        // Exactly one of the three alignment icons is checked after each click: the clicked one
        // gets the checked drawable and the other two get the plain drawable.
        requireView().findViewById<ImageView>(R.id.action_align_left).apply {
            setOnClickListener {
                setImageDrawable(leftDrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_align_center).setImageDrawable(centerDrawable)
                requireView().findViewById<ImageView>(R.id.action_align_right).setImageDrawable(rightDrawable)
                requireView().findViewById<RichEditor>(R.id.editor).setAlignLeft()
            }
        }

        requireView().findViewById<ImageView>(R.id.action_align_center).apply {
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.action_align_left).setImageDrawable(leftDrawable)
                setImageDrawable(centerDrawableChecked)
                requireView().findViewById<ImageView>(R.id.action_align_right).setImageDrawable(rightDrawable)
                requireView().findViewById<RichEditor>(R.id.editor).setAlignCenter()
            }
        }

        requireView().findViewById<ImageView>(R.id.action_align_right).apply {
            setOnClickListener {
                requireView().findViewById<ImageView>(R.id.action_align_left).setImageDrawable(leftDrawable)
                requireView().findViewById<ImageView>(R.id.action_align_center).setImageDrawable(centerDrawable)
                setImageDrawable(rightDrawableChecked)
                requireView().findViewById<RichEditor>(R.id.editor).setAlignRight()
            }
        }

        requireView().findViewById<ImageView>(R.id.action_blockquote).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setBlockquote()
        }
        requireView().findViewById<ImageView>(R.id.action_insert_bullets).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setBullets()
        }
        requireView().findViewById<ImageView>(R.id.action_insert_numbers).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setNumbers()
        }
        // The image button goes through the permission check and picker. The link button shares
        // LinkClickListener with et_link.
        requireView().findViewById<ImageView>(R.id.action_insert_image).setOnClickListener { openImagePicker() }
        requireView().findViewById<ImageView>(R.id.action_insert_link).setOnClickListener(LinkClickListener(this))
        requireView().findViewById<ImageView>(R.id.action_insert_checkbox).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).insertTodo()
        }
    }

    /**
     * Requests the storage permission group through XXPermissions. Only when every permission is
     * granted does it open the Matisse picker for a single image with camera capture. That
     * picker's result comes back through onActivityResult with request code 23.
     */
    private fun openImagePicker() {
        XXPermissions.with(activity)
            .constantRequest()
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermission {
                override fun hasPermission(granted: List<String>, isAll: Boolean) {
                    if (isAll) {
                        Matisse.from(this@ImageTextPaperFragment)
                            .choose(MatisseMimeTypes.ofImage(), false)
                            .showSingleMediaType(true)
                            .countable(true)
                            .capture(true)
                            .addFilter(ImageSizeFilter(320, 320, 5242880))
                            .captureStrategy(CaptureConfig(true, "com.fenvoza.univs.fileprovider", "temp"))
                            .maxSelectable(1)
                            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(GlideImageEngine())
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .autoHideToolbarOnSingleTap(true)
                            .forResult(23)
                    } else {
                        // Some but not all permissions were granted, so the picker is not opened.
                        Toaster.show(ResourceUtil.getString(R.string.toast_storage_permission_partial))
                    }
                }

                override fun noPermission(denied: List<String>, quick: Boolean) {
                    // When quick is true the user is told the permission will not be asked again
                    // and is taken to the permission settings screen; otherwise only a denial
                    // toast is shown.
                    if (quick) {
                        Toaster.show(ResourceUtil.getString(R.string.toast_storage_permission_never))
                        XXPermissions.gotoPermissionSettings(activity)
                    } else {
                        Toaster.show(ResourceUtil.getString(R.string.toast_storage_permission_denied))
                    }
                }
            })
    }

    /**
     * Results other than RESULT_OK are ignored. Request code 1 is the column picker and 23 is the
     * image picker, matching the codes used in initData, initView and openImagePicker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            1 -> {
                // Replaces the catalog with the chosen column and shows its title. If the column
                // extra is missing, the non-null cast throws.
                catalog = data?.getSerializableExtra("column") as CatalogBean
                requireView().findViewById<TextView>(R.id.txtColumn).text = catalog!!.title
            }
            23 -> {
                // Reads the selection list out of the bundle returned by Matisse. If the bundle or
                // list is absent, the non-null assertion on the next lines throws.
                val pickBundle = data?.getBundleExtra("extra_default_bundle")
                val selected = pickBundle?.getParcelableArrayList<Item>("state_selection")
                for (idx in selected!!.indices) {
                    // The image is inserted with its resolved local file path as the source. That
                    // path later appears in nowText, is returned by extractImageUrls, and is
                    // wrapped in a File for uploadImages.
                    requireView().findViewById<RichEditor>(R.id.editor).insertImage(
                        FilePathResolver.getPath(activity, selected[idx].contentUri),
                        "icon\" style=\"width:100% "
                    )
                    requireView().findViewById<RichEditor>(R.id.editor).requestFocus()
                    if (!KeyboardUtils.isKeyboardActive(activity)) {
                        KeyboardUtils.hideKeyboard(activity)
                    }
                }
            }
        }
    }

    /**
     * Only the column and the trimmed title are checked. With a column chosen but a title of only
     * spaces, this returns true and leaving finishes the activity without offering to save a
     * draft, however much body text exists.
     */
    private fun isDraftEmpty(): Boolean {
        val title = view!!.findViewById<EditText>(R.id.etTitle).trimmedContent()
        return catalog == null || title.isEmpty()
    }

    /**
     * Only after a successful submit does becoming visible reset the page. It shows the editing
     * panel again, forgets the column and paper id, clears the form, and lowers the flag so later
     * visibility changes do nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.logView("ImageTextPaperFragment$isVisibleToUser")
        if (isVisibleToUser && finishOnExit) {
            view?.findViewById<LinearLayout>(R.id.llSuccess)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llContent)?.visibility = View.VISIBLE
            catalog = null
            paperId = ""
            clearForm()
            finishOnExit = false
        }
    }

    /**
     * Empties the plain fields, the column label and the editor body. etPerson and canEdit are not
     * touched, so a locked reviewer name and the edit permission carry over to the next paper.
     */
    private fun clearForm() {
        requireView().findViewById<EditText>(R.id.etTitle).setText("")
        requireView().findViewById<EditText>(R.id.etAuthor).setText("")
        requireView().findViewById<EditText>(R.id.etFrom).setText("")
        requireView().findViewById<TextView>(R.id.txtColumn).text = ""
        requireView().findViewById<RichEditor>(R.id.editor).setPlaceholder("请输入正文内容")
        requireView().findViewById<RichEditor>(R.id.editor).setHtml("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pairs with the guarded register in initListener; after this no more events reach the handler
     * below.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives every BaseEvent on the main thread and acts on three event codes. The upload and
     * commit events are only handled when their type is 0. Each event is cast to the class
     * matching its code, so a mismatched pair throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        when (baseEvent.eventType) {
            EventCode.PAPER_UPLOAD_EVENT -> {
                // Submit for review. The keyboard is hidden first, then checks run in order: edit
                // permission, column, title, author and reviewer. The first failure shows its
                // toast and stops.
                if ((baseEvent as PaperUploadEvent).type != 0) return
                ResourceUtil.hideKeyboard(activity!!.window.decorView)
                if (!canEdit) {
                    Toaster.show(ResourceUtil.getString(R.string.toast_paper_cannot_edit))
                    return
                }
                if (catalog == null) {
                    Toaster.show(ResourceUtil.getString(R.string.toast_paper_column_empty))
                    return
                }
                val title = requireView().findViewById<EditText>(R.id.etTitle).trimmedContent()
                val author = requireView().findViewById<EditText>(R.id.etAuthor).trimmedContent()
                val reviewer = requireView().findViewById<EditText>(R.id.etPerson).trimmedContent()
                if (title.isEmpty()) {
                    Toaster.show(ResourceUtil.getString(R.string.toast_paper_title_empty))
                    return
                }
                if (author.isEmpty()) {
                    Toaster.show(ResourceUtil.getString(R.string.toast_paper_author_empty))
                    return
                }
                if (reviewer.isEmpty()) {
                    Toaster.show(ResourceUtil.getString(R.string.toast_paper_reviewer_empty))
                    return
                }
                // With an empty body or no image URLs in it, nothing needs uploading first, so the
                // paper is sent at once with commitFlag "Y". submitForReview is set so that
                // SaveSuccessAction shows the success panel instead of closing.
                if (nowText.isEmpty() || HtmlImageUtil.extractImageUrls(nowText).size == 0) {
                    val loading = LoadingDialog.getInstance()
                    loading.show(activity!!, ResourceUtil.getString(R.string.toast_paper_uploading))
                    submitForReview = true
                    viewModel.uploadImageTextPaper(
                        siteId = UserSession.siteID,
                        catalogId = catalog!!.catalogId.toString(),
                        author = author,
                        title = title,
                        bodyText = nowText,
                        commitFlag = "Y",
                        source = reviewer,
                        sourceUrl = requireView().findViewById<EditText>(R.id.etFrom).trimmedContent(),
                        contentID = paperId
                    )
                } else {
                    // Builds one File per image URL extracted from nowText. Because extraction is
                    // repeated on the same string, the array size and the loop bound agree.
                    LoadingDialog.getInstance().show(activity!!, ResourceUtil.getString(R.string.toast_paper_uploading))
                    // images referenced in the body are uploaded before the paper itself
                    val files = arrayOfNulls<File>(HtmlImageUtil.extractImageUrls(nowText).size)
                    for (i in 0 until HtmlImageUtil.extractImageUrls(nowText).size) {
                        files[i] = File(HtmlImageUtil.extractImageUrls(nowText)[i])
                    }
                    // The catalog was checked for null above, so the assertion holds here. The
                    // uploaded paths come back through ImageListObserver, which completes the
                    // submit.
                    viewModel.uploadImages(UserSession.siteID, catalog?.catalogId!!, files.requireNoNulls())
                }
            }
            // Leaving the page. The activity finishes directly when editing is not allowed, the
            // paper was already submitted, or isDraftEmpty reports no column or title; only
            // otherwise is the user asked whether to save a draft.
            EventCode.PAPER_COMMIT_EVENT -> {
                if ((baseEvent as PaperCommitEvent).type != 0) return
                val outerView = activity!!.window.decorView
                ResourceUtil.hideKeyboard(outerView)
                if (!canEdit) {
                    activity!!.finish()
                    return
                }
                if (finishOnExit) {
                    activity!!.finish()
                    return
                }
                if (isDraftEmpty()) {
                    activity!!.finish()
                    return
                }
                // Set before the dialog opens, so any save started from it is handled by
                // ImageListAction and SaveSuccessAction as a draft, which finishes the activity on
                // success.
                submitForReview = false
                XPopup.Builder(activity!!)
                    .asConfirm("提示", "当前页面已有编辑内容,是否保存到草稿?",
                        {
                            // Confirming saves a draft with an empty commitFlag. A body without
                            // images is uploaded directly; one with images has its files uploaded
                            // first and is completed by ImageListAction with the returned paths.
                            if (nowText.isEmpty() || HtmlImageUtil.extractImageUrls(nowText).size == 0) {
                                viewModel.uploadImageTextPaper(
                                    siteId = UserSession.siteID,
                                    catalogId = if (catalog == null) "" else catalog!!.catalogId.toString(),
                                    author = requireView().findViewById<EditText>(R.id.etAuthor).trimmedContent(),
                                    title = requireView().findViewById<EditText>(R.id.etTitle).trimmedContent(),
                                    bodyText = nowText,
                                    commitFlag = "",
                                    source = requireView().findViewById<EditText>(R.id.etPerson).trimmedContent(),
                                    sourceUrl = requireView().findViewById<EditText>(R.id.etFrom).trimmedContent(),
                                    contentID = paperId
                                )
                            } else {
                                val loading = LoadingDialog.getInstance()
                                loading.show(activity!!, ResourceUtil.getString(R.string.toast_paper_uploading))
                                val files = arrayOfNulls<File>(HtmlImageUtil.extractImageUrls(nowText).size)
                                for (i in 0 until HtmlImageUtil.extractImageUrls(nowText).size) {
                                    files[i] = File(HtmlImageUtil.extractImageUrls(nowText)[i])
                                }
                                viewModel.uploadImages(UserSession.siteID, catalog?.catalogId!!, files.requireNoNulls())
                            }
                        },
                        { activity!!.finish() })
                    .show()
            }
            // Only events of type Article are handled. They store canEdit and reload the paper by
            // id. When editing is not allowed, the three plain fields, editor input and column row
            // are disabled, while the detail still loads into them.
            EventCode.PAPER_EDIT_EVENT -> {
                val editEvent = baseEvent as PaperEditEvent
                if (editEvent.type == "Article") {
                    canEdit = editEvent.canEdit
                    viewModel.getMemberPaperInfo(editEvent.id, UserSession.siteID)
                    if (!canEdit) {
                        arrayOf(
                            requireView().findViewById<EditText>(R.id.etTitle),
                            requireView().findViewById<EditText>(R.id.etAuthor),
                            requireView().findViewById<EditText>(R.id.etFrom)
                        ).forEach { it.isEnabled = false }
                        requireView().findViewById<RichEditor>(R.id.editor).setInputEnabled(false)
                        requireView().findViewById<RelativeLayout>(R.id.rlColumn).isEnabled = false
                    }
                }
            }
        }
    }

    //观察者及其回调
    private class CatalogObserver(val fragment: ImageTextPaperFragment) : Observer<Result<PaperInfoInitBean>>{
        /**
         * handleSuccessResultFragment passes the successful PaperInfoInitBean on to
         * CatalogNameAction.
         */
        override fun onChanged(it: Result<PaperInfoInitBean>) {
            fragment.handleSuccessResultFragment(it, CatalogNameAction(this))
        }
    }
    //栏目名称处理
    private class CatalogNameAction(private val catalogObserver: CatalogObserver) : (PaperInfoInitBean) -> Unit{
        /**
         * Updates the title of the current catalog when one exists; the safe call makes it a no-op
         * when catalog is null. It also shows the returned column name in txtColumn either way.
         */
        override fun invoke(it: PaperInfoInitBean) {
            val fragment = catalogObserver.fragment
            LogUtil.logView("${it.catalogName}")
            fragment.catalog?.title = it.catalogName
            fragment.requireView().findViewById<TextView>(R.id.txtColumn).text = it.catalogName
        }

    }
    /**
     * Receives the paper detail loaded through getMemberPaperInfo, from the id argument or from a
     * PaperEditEvent.
     */
    private class DetailObserver(val fragment: ImageTextPaperFragment) : Observer<Result<PaperDetailReponseBean>> {
        override fun onChanged(it: Result<PaperDetailReponseBean>) {
            fragment.handleSuccessResultFragment(it, DetailAction(this))
        }
    }

    private class DetailAction(private val detailObserver: DetailObserver) : (PaperDetailReponseBean) -> Unit{
        /**
         * Fills the form first, which also sets catalog, and then requests the column info so that
         * CatalogNameAction has a catalog whose title it can update.
         */
        override fun invoke(it: PaperDetailReponseBean) {
            val fragment = detailObserver.fragment
            fragment.fillPaperDetail(it)
            fragment.viewModel.paperInfoInit(it.catalogID.toString())
        }

    }
    /**
     * handleEmptyFailFragment calls SaveSuccessAction or SaveErrorAction depending on the save
     * result.
     */
    private class SaveObserver(val fragment: ImageTextPaperFragment) : Observer<Result<Any>> {
        override fun onChanged(it: Result<Any>) {
            fragment.handleEmptyFailFragment(it, SaveSuccessAction(this), SaveErrorAction(this))
        }
    }

    private class SaveSuccessAction(private val saveObserver: SaveObserver) : () -> Unit {
        /**
         * Dismisses the loading dialog shared through LoadingDialog.getInstance, then branches on
         * the mode recorded when the save started.
         */
        override fun invoke() {
            val fragment = saveObserver.fragment
            LoadingDialog.getInstance().dismiss()
            // After a submit for review, the toolbar and form are replaced by the success panel
            // and finishOnExit is raised, which changes how leaving and the next visibility change
            // behave. After a draft save, the activity simply finishes.
            if (fragment.submitForReview) {
                Toaster.show("上传成功")
                fragment.requireView().findViewById<View>(R.id.etTools).makeGone()
                fragment.requireView().findViewById<LinearLayout>(R.id.llSuccess).makeVisible()
                fragment.requireView().findViewById<LinearLayout>(R.id.llContent).makeGone()
                fragment.finishOnExit = true
            } else {
                Toaster.show("加入草稿箱成功")
                fragment.activity!!.finish()
            }
        }
    }
    /**
     * Dismisses the loading dialog, brings the editing panel back in place of the success panel,
     * and shows the server's message.
     */
    private class SaveErrorAction(private val saveObserver: SaveObserver) : (BaseResponse<Any>) -> Unit{
        override fun invoke(it: BaseResponse<Any>) {
            handleSaveError(it)
        }
        private fun handleSaveError(it: BaseResponse<Any>) {
            val fragment = saveObserver.fragment
            LoadingDialog.getInstance().dismiss()
            fragment.requireView().findViewById<LinearLayout>(R.id.llSuccess).makeGone()
            fragment.requireView().findViewById<LinearLayout>(R.id.llContent).makeVisible()
            Toaster.show(it.message)
        }
    }
    /**
     * Receives the uploaded image list from uploadImages and hands it to ImageListAction.
     */
    private class ImageListObserver(val fragment: ImageTextPaperFragment) : Observer<Result<List<PaperImageResponseBean>>>{
        override fun onChanged(it: Result<List<PaperImageResponseBean>>) {
            fragment.handleSuccessResultFragment(it, ImageListAction(this))
        }
    }
    private class ImageListAction(private val imageObserver: ImageListObserver) : (List<PaperImageResponseBean>) -> Unit{
        /**
         * Rewrites the body with the uploaded paths and then submits it.
         */
        override fun invoke(it: List<PaperImageResponseBean>) {
            submitWithUploadedImages(it)
        }
        /*
         将正文中的旧图片地址替换为上传后的新图片地址，再提交版报
         */
        private fun submitWithUploadedImages(it: List<PaperImageResponseBean>) {
            // Each extracted local URL is replaced by the uploaded path at the same index. With
            // local paths A and B and a response of pA and pB, A becomes pA and then B becomes pB.
            // The response must be in the same order as the extracted URLs and no longer than that
            // list, or get(index) throws. String.replace changes every occurrence of a URL, so an
            // image inserted twice is rewritten in both places.
            val fragment = imageObserver.fragment
            // The URLs are taken from nowText as it stands when the upload result arrives, so any
            // edit made while uploading is reflected here.
            val oldImgList = HtmlImageUtil.extractImageUrls(fragment.nowText)
            for (index in it.indices) {
                fragment.nowText = fragment.nowText.replace(oldImgList.get(index), it.get(index).path)
            }
            LogUtil.logView(fragment.nowText)
            // submitForReview true sends "Y" and keeps the page open on success; false sends an
            // empty flag and closes the activity once saved.
            if (fragment.submitForReview) { // 提交评审，本页面不退出
                // Positional arguments in the same order as the named calls elsewhere: siteId,
                // catalogId, author, title, bodyText, commitFlag, source, sourceUrl, contentID. A
                // null catalog becomes an empty id here.
                fragment.viewModel.uploadImageTextPaper(
                    UserSession.siteID,
                    if (fragment.catalog != null) fragment.catalog!!.catalogId.toString() else "",
                    fragment.requireView().findViewById<EditText>(R.id.etAuthor).trimmedContent(),
                    fragment.requireView().findViewById<EditText>(R.id.etTitle).trimmedContent(),
                    fragment.nowText,
                    "Y",
                   fragment.requireView().findViewById<EditText>(R.id.etPerson).trimmedContent(),
                    fragment.requireView().findViewById<EditText>(R.id.etFrom).trimmedContent(),
                    fragment.paperId
                )
            } else { // 加入草稿箱，成功后退出
                fragment.viewModel.uploadImageTextPaper(
                    UserSession.siteID,
                    if (fragment.catalog != null) fragment.catalog!!.catalogId.toString() else "",
                    fragment.requireView().findViewById<EditText>(R.id.etAuthor).trimmedContent(),
                    fragment.requireView().findViewById<EditText>(R.id.etTitle).trimmedContent(),
                    fragment.nowText,
                    "",
                    fragment.requireView().findViewById<EditText>(R.id.etPerson).trimmedContent(),
                    fragment.requireView().findViewById<EditText>(R.id.etFrom).trimmedContent(),
                    fragment.paperId
                )
            }
        }
    }

    //插入超链接
    private class LinkClickListener(val fragment: ImageTextPaperFragment) : View.OnClickListener{
        /**
         * Builds a LinkCenterPopup, attaches LinkPopupAction as its confirm callback, registers it
         * with the XPopup builder through asCustom, and then shows it.
         */
        override fun onClick(v: View?) {
            val builder = XPopup.Builder(fragment.context)
            val popup = LinkCenterPopup(fragment.activity!!)
            popup.setOnConfirmListener(LinkPopupAction(this))
            builder.asCustom(popup)
            popup.show()
        }
    }
    /**
     * The popup passes its LinkListener to this action, which gives the listener a
     * LinkInsertAction through onConfirm. The editor is changed only when the listener calls that
     * action with a name and a link.
     */
    private class LinkPopupAction(private val linkListener: LinkClickListener) : (LinkCenterPopup.LinkListener) -> Unit{
        override fun invoke(it: LinkCenterPopup.LinkListener) {
            setupLinkPopup(it)

        }
        private fun setupLinkPopup(it: LinkCenterPopup.LinkListener) {
            // Local function class that receives the name and link typed in the popup and inserts
            // them into this fragment's editor.
            class LinkInsertAction : (String, String) -> Unit{
                override fun invoke(content: String, link: String) {
                    // 名称为空时使用默认名称，缺少协议时补全http://
                    val linkTitle = content.ifEmpty { "链接" }
                    val linkUrl = if (!link.contains("http")) "http://${link}" else link
                    // insertLink takes the URL first and the visible text second, matching the
                    // order of the two values prepared above.
                    linkListener.fragment.requireView().findViewById<RichEditor>(R.id.editor).insertLink(linkUrl, linkTitle)
                }

            }
            it.onConfirm(LinkInsertAction())
        }

    }
}
