package com.fenvoza.univs.module.mine.fragment

import com.fenvoza.univs.bean.PaperImageResponseBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.thirdparty.LoadingDialog
import com.fenvoza.univs.util.Toaster

/**
 * Dismisses the loading dialog and shows the response message.
 */
object NetErrorHandler {
    /**
     * Only dismisses the shared loading dialog and shows the response message; nothing is logged.
     */
    fun showError(bean: BaseResponse<out List<PaperImageResponseBean>>) {
        LoadingDialog.getInstance().dismiss()
        Toaster.show(bean.message)
    }
}
