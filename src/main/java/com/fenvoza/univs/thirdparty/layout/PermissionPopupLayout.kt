package com.fenvoza.univs.thirdparty.layout

import android.content.Context
import android.view.View
import c.a.a.b.a
import com.fenvoza.univs.R

class PermissionPopupLayout : a() {

    override fun c() = super.c()

    /**
     * Always returns true, whatever context or view is passed, including null.
     */
    override fun b(context: Context?, view: View?) = true

    /**
     * Supplies the layout resource for the permission popup.
     */
    override fun e() = R.layout.load_layout_loading
}
