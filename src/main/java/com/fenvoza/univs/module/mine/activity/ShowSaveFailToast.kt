package com.fenvoza.univs.module.mine.activity

import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster

object ShowSaveFailToast {

    fun showSaveFail(it: BaseResponse<*>) {
        Toaster.instance.show(ResourceUtil.AppContext.getString(2131623995))
    }

}
