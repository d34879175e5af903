/*
 * Shows a toast with the toast_reset_mail_sent string resource, read through ResourceUtil.
 */
package com.fenvoza.univs.module.mine.activity

import com.fenvoza.univs.R
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster

object ShowOperationDoneToast {

    fun show(){
        Toaster.show(ResourceUtil.getString(R.string.toast_reset_mail_sent))
    }
}
