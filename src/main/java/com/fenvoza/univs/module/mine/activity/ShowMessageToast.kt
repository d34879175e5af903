/*
 * Toasts the message field of a BaseResponse of any payload type.
 */
package com.fenvoza.univs.module.mine.activity

import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.util.Toaster

object ShowMessageToast {

    fun showMessage(it: BaseResponse<*>) {
        Toaster.show(it.message)
    }

}
