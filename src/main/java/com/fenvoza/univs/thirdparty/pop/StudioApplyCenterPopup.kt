/*
 * Centered notice dialog that renders the description passed at construction as HTML into its text
 * view once created; its OK button dismisses it.
 */
package com.fenvoza.univs.thirdparty.pop

import android.content.Context
import android.text.Html
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.fenvoza.univs.R

class StudioApplyCenterPopup(context: Context, des: String) : CenterPopupView(context) {

    private var description = ""

    init {
        description = des
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.txtDes).text = Html.fromHtml(description)
        findViewById<TextView>(R.id.txtOk).setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId() = R.layout.popup_studio_apply
}
