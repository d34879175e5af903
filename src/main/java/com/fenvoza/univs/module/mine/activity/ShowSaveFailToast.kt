/*
 * Shows a toast with the toast_send_code_failed string, resolved through ResourceUtil.
 */
package com.fenvoza.univs.module.mine.activity

import com.fenvoza.univs.R
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster

object ShowSaveFailToast {

    fun showSaveFail() {
        Toaster.show(ResourceUtil.getString(R.string.toast_send_code_failed))
    }

}
