/*
 * Toasts the message field of a BaseResponse whose payload is a UserBean.
 */
package com.fenvoza.univs.module.mine.activity

import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.util.Toaster

object ShowUserErrorToast {

    fun showError(it: BaseResponse<UserBean>) {
        Toaster.show(it.message)
    }

}
