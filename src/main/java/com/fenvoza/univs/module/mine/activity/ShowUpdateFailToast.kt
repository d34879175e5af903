package com.fenvoza.univs.module.mine.activity

import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster

object ShowUpdateFailToast {

    fun showUpdateFail() {
        Toaster.show(ResourceUtil.getString(2131623995))
    }

}
