/*
 * Builds a media-picker request from a fragment and starts MatisseActivity for a result. from
 * wraps the fragment, and choose starts a SelectionCreator holding the allowed MIME types. Each
 * chained setter changes one option and returns the same creator. forResult stores the creator in
 * the shared Matisse.spec, then starts the activity. spec is a single static slot, so each
 * forResult replaces the settings of any picker opened before it.
 */
package com.fenvoza.univs.thirdparty.matisse

import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.fragment.app.Fragment
import com.fenvoza.univs.thirdparty.filter.Filter
import com.fenvoza.univs.thirdparty.matisse.engine.GlideImageEngine
import com.fenvoza.univs.thirdparty.matisse.internal.entity.CaptureConfig
import com.fenvoza.univs.thirdparty.matisse.internal.ui.MatisseActivity
import com.fenvoza.univs.thirdparty.matisse.listener.OnImageEventListener
import com.fenvoza.univs.thirdparty.matisse.listener.OnSelectedListener

/**
 * 图片/视频选择器入口：Matisse.from(fragment).choose(types, false)...forResult(requestCode)。
 * 结果在 onActivityResult 的 "extra_default_bundle" 里，"state_selection" 为选中的 Item 列表。
 */
class Matisse private constructor(internal val fragment: Fragment) {

    /**
     * Each call returns a fresh creator with every option at its default.
     */
    fun choose(mimeTypes: Set<MatisseMimeTypes>, mediaTypeExclusive: Boolean) =
        SelectionCreator(this, mimeTypes, mediaTypeExclusive)

    companion object {
        /** 当前打开的选择器的配置，由 forResult 设置、MatisseActivity 读取 */
        internal var spec: SelectionCreator? = null

        @JvmStatic
        fun from(fragment: Fragment) = Matisse(fragment)
    }
}

/**
 * Defaults: one selectable item, three columns, half-size thumbnails, the Glide engine, preview
 * on, no counting, no capture, and no size limit.
 */
class SelectionCreator internal constructor(
    private val matisse: Matisse,
    val mimeTypes: Set<MatisseMimeTypes>,
    val mediaTypeExclusive: Boolean
) {
    var countable = false
        private set
    var capture = false
        private set
    var captureConfig: CaptureConfig? = null
        private set
    var maxSelectable = 1
        private set
    /**
     * 0 leaves column count to spanCount.
     */
    var gridExpectedSize = 0
        private set
    var spanCount = 3
        private set
    var thumbnailScale = 0.5f
        private set
    var orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        private set
    var imageEngine = GlideImageEngine()
        private set
    var showPreview = true
        private set
    var showSingleMediaType = false
        private set
    var originalEnable = false
        private set
    /**
     * Int.MAX_VALUE puts no size bound in effect.
     */
    var maxOriginalSize = Int.MAX_VALUE
        private set
    var autoHideToolbarOnSingleTap = false
        private set
    var showSelectionCount = false
        private set
    var onSelectedListener: OnSelectedListener? = null
        private set
    var onImageEventListener: OnImageEventListener? = null
        private set
    /**
     * Filters are kept in the order added, and duplicates are kept.
     */
    internal val filters = mutableListOf<Filter>()

    /** 选中的条目显示序号，否则显示勾选 */
    fun countable(countable: Boolean) = apply { this.countable = countable }

    /** 网格第一格为拍照 */
    fun capture(enable: Boolean) = apply { capture = enable }

    /**
     * captureConfig stays null until this is called.
     */
    fun captureStrategy(config: CaptureConfig) = apply { captureConfig = config }

    fun maxSelectable(maxSelectable: Int) = apply { this.maxSelectable = maxSelectable }

    /**
     * Each call appends, so adding the same filter twice leaves two entries.
     */
    fun addFilter(filter: Filter) = apply { filters.add(filter) }

    /** 大于0时按屏幕宽度算列数，优先于 spanCount */
    fun gridExpectedSize(size: Int) = apply { gridExpectedSize = size }

    fun spanCount(spanCount: Int) = apply { this.spanCount = spanCount }

    /** 缩略图相对格子大小的比例 */
    fun thumbnailScale(scale: Float) = apply { thumbnailScale = scale }

    fun restrictOrientation(orientation: Int) = apply { this.orientation = orientation }

    fun imageEngine(engine: GlideImageEngine) = apply { imageEngine = engine }

    /** 长按条目时用系统查看器预览 */
    fun showPreview(showPreview: Boolean) = apply { this.showPreview = showPreview }

    fun showSingleMediaType(single: Boolean) = apply { showSingleMediaType = single }

    /** 打开后，大于 maxOriginalSize（MB）的文件不能选 */
    fun originalEnable(enable: Boolean) = apply { originalEnable = enable }

    fun maxOriginalSize(size: Int) = apply { maxOriginalSize = size }

    fun autoHideToolbarOnSingleTap(enable: Boolean) = apply { autoHideToolbarOnSingleTap = enable }

    /** 确定按钮上显示已选数量 */
    fun showSelectionCount(show: Boolean) = apply { showSelectionCount = show }

    fun setOnSelectedListener(listener: OnSelectedListener) = apply { onSelectedListener = listener }

    fun setOnImageEventListener(listener: OnImageEventListener) = apply { onImageEventListener = listener }

    fun forResult(requestCode: Int) {
        // spec is set before the start, so the picker's settings are in place when the activity
        // opens.
        Matisse.spec = this
        val fragment = matisse.fragment
        fragment.startActivityForResult(Intent(fragment.activity, MatisseActivity::class.java), requestCode)
    }
}
