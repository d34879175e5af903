package com.fenvoza.univs.thirdparty.layout

import com.kingja.loadsir.callback.Callback
import com.fenvoza.univs.R

/**
 * LoadSir page shown when loading fails.
 */
class ErrorCallback : Callback() {

    /**
     * Supplies the layout resource of the error page.
     */
    override fun onCreateView() = R.layout.load_layout_error
}
