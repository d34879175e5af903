package com.fenvoza.univs.thirdparty.layout

import com.kingja.loadsir.callback.Callback
import com.fenvoza.univs.R

/**
 * LoadSir page shown when there is no data.
 */
class EmptyCallback : Callback() {

    /**
     * Supplies the layout resource of the empty page.
     */
    override fun onCreateView() = R.layout.load_layout_empty
}
