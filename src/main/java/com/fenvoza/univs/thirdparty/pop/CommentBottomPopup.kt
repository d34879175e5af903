/*
 * Bottom sheet with a comment box and a send button. Callers register a handler through
 * setOnConfirmListener's builder, and tapping send passes the box's current text to it. getComment
 * and setHintText look the field up by id on each call, so they need the layout to be inflated
 * first.
 */
package com.fenvoza.univs.thirdparty.pop

import android.content.Context
import android.view.View
import android.widget.EditText
import com.lxj.xpopup.core.BottomPopupView
import com.fenvoza.univs.R

class CommentBottomPopup(context: Context) : BottomPopupView(context) {

    private var mListener: Listener? = null

    fun getComment() = findViewById<EditText>(R.id.evComment).text.toString()

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.ivSend).setOnClickListener {
            // Calls dismiss() before the listener, which then reads the text from the still-present
            // view.
            dismiss()
            mListener?.action?.invoke(getComment())
        }
    }

    override fun getImplLayoutId() = R.layout.popup_artical_input_comment

    fun setHintText(str: String) {
        findViewById<EditText>(R.id.evComment).hint = str
    }

    fun setOnConfirmListener(listenerBuilder: Listener.() -> Unit) {
        // Each call replaces the earlier listener. If the builder never calls onConfirm, action
        // stays null and send only dismisses.
        mListener = Listener().apply(listenerBuilder)
    }


    inner class Listener {
        var action: ((value: String) -> Unit)? = null
            private set

        fun onConfirm(action: (value: String) -> Unit) {
            this.action = action
        }
    }
}
