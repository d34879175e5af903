/*
 * Tells the user why an item can't be picked. handleCause shows a dialog with an OK button for
 * DIALOG, does nothing for NONE, and shows a toast for TOAST or any other form value.
 */
package com.fenvoza.univs.thirdparty.matisse.internal.entity

import android.app.AlertDialog
import android.content.Context
import com.fenvoza.univs.util.Toaster

/**
 * 某项不能选的原因；form 为 TOAST、DIALOG 或 NONE
 */
class IncapableCause(val form: Int, val message: String) {

    companion object {
        const val TOAST = 0
        const val DIALOG = 1
        const val NONE = 2

        fun handleCause(context: Context, cause: IncapableCause) {
            when (cause.form) {
                DIALOG -> AlertDialog.Builder(context).setMessage(cause.message)
                    .setPositiveButton(android.R.string.ok, null).show()
                NONE -> Unit
                else -> Toaster.show(cause.message)
            }
        }
    }
}
