/*
 * Reports each text change of the field as a String to one action set through a builder block. The
 * watcher is added once, at construction, and looks up the current listener on every change, so
 * the listener can be set or replaced at any time.
 */
package com.fenvoza.univs.thirdparty

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText whose text changes are reported as plain strings through setOnXTextChangeListener.
 */
class XEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    class XTextChangeListener {
        var textChangedAction: ((String) -> Unit)? = null
            private set

        fun onTextChanged(action: (text: String) -> Unit) {
            textChangedAction = action
        }
    }

    /**
     * Each call replaces the earlier listener.
     */
    private var xTextChangeListener: XTextChangeListener? = null

    fun setOnXTextChangeListener(listenerBuilder: XTextChangeListener.() -> Unit) {
        // Builds a fresh listener and runs the block on it. If the block never calls
        // onTextChanged, changes go to no one.
        xTextChangeListener = XTextChangeListener().apply(listenerBuilder)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null text is reported as an empty string.
                xTextChangeListener?.textChangedAction?.invoke(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }
}
