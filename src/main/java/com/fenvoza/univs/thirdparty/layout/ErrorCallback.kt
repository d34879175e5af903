package com.fenvoza.univs.thirdparty.layout

import com.kingja.loadsir.callback.Callback
import com.fenvoza.univs.R

class ErrorCallback : Callback() {

    /**
     * Supplies the layout resource this sheet popup layout inflates.
     */
    override fun onCreateView() = R.layout.load_layout_error
}
