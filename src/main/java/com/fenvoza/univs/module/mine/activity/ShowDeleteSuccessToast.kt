/*
 * Shows a fixed Chinese toast reporting that a deletion succeeded.
 */
package com.fenvoza.univs.module.mine.activity

import com.fenvoza.univs.util.Toaster

object ShowDeleteSuccessToast {

    fun show() {
        Toaster.show("删除成功!")
    }

}
