/*
 * Keeps at most one progress dialog for the whole app through a shared instance. show first closes
 * any earlier dialog, then builds a new untitled, non-cancelable dialog holding a spinner and the
 * given text. dismiss closes the current dialog and forgets it.
 */
package com.fenvoza.univs.thirdparty

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.fenvoza.univs.util.ResourceUtil

/**
 * 全局唯一的加载框：show 时先关掉上一个，dismiss 关掉当前的
 */
class LoadingDialog private constructor() {

    private var dialog: Dialog? = null

    fun show(activity: Activity, text: String) {
        // Because of this, two shows in a row leave only the second dialog on screen.
        dismiss()
        val padding = ResourceUtil.dpToPx(20)
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(LinearLayout(activity).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                addView(ProgressBar(activity))
                addView(TextView(activity).apply {
                    this.text = text
                    setPadding(padding, 0, 0, 0)
                })
            })
            show()
        }
    }

    fun dismiss() {
        // The isShowing check skips a dialog that is already closed. The reference is cleared
        // either way.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance() = instance
    }
}
