/*
 * Centered dialog that collects a link and a display name. Confirm shows a toast and stays open
 * while the link field is empty. Otherwise it dismisses and hands (name, link) to the registered
 * handler. Cancel only dismisses.
 */
package com.fenvoza.univs.thirdparty.pop

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.fenvoza.univs.R
import com.fenvoza.univs.util.Toaster

class LinkCenterPopup(context: Context) : CenterPopupView(context) {

    private var mListener: LinkListener? = null

    fun getLink() = findViewById<EditText>(R.id.evLink).text.toString()

    fun getName() = findViewById<EditText>(R.id.evName).text.toString()

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Only the link is checked, and only for emptiness: the name may be blank, and
            // whitespace-only links pass.
            if (getLink().isEmpty()) Toaster.show("链接地址不能为空!") else {
                dismiss()
                mListener?.action?.invoke(getName(), getLink())
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnConfirmListener(listenerBuilder: LinkListener.() -> Unit) {
        // Replaces any earlier listener, and a builder without onConfirm leaves confirm doing
        // nothing beyond dismissing.
        mListener = LinkListener().apply(listenerBuilder)
    }

    override fun getImplLayoutId() = R.layout.popup_link_input_confirm


    inner class LinkListener {
        var action: ((name: String, link: String) -> Unit)? = null
            private set

        fun onConfirm(action: (name: String, link: String) -> Unit) {
            this.action = action
        }
    }
}
