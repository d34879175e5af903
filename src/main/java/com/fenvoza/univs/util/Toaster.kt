/*
 * Shows a toast through ToastUtils only for non-null, non-empty text.
 */
package com.fenvoza.univs.util

import com.hjq.toast.ToastUtils

/**
 * 前置检查不为空
 */
object Toaster {
    fun show(text: String?) {
        if (!text.isNullOrEmpty()) {
            ToastUtils.show(text)
        }
    }
}
