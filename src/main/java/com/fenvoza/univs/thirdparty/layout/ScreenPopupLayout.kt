package com.fenvoza.univs.thirdparty.layout

import c.a.a.b.a
import com.fenvoza.univs.R

class ScreenPopupLayout : a() {

    /**
     * Supplies the layout resource this popup layout inflates.
     */
    override fun e() = R.layout.load_layout_empty
}
