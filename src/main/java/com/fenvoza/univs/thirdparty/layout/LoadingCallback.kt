/*
 * Loading page for LoadSir that supplies the loading layout. onReloadEvent returns true, which
 * marks reload taps on this page as handled here.
 */
package com.fenvoza.univs.thirdparty.layout

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.fenvoza.univs.R

class LoadingCallback : Callback() {

    override fun getSuccessVisible() = super.getSuccessVisible()

    override fun onReloadEvent(context: Context?, view: View?) = true

    /**
     * Supplies the layout resource of the loading page.
     */
    override fun onCreateView() = R.layout.load_layout_loading
}
