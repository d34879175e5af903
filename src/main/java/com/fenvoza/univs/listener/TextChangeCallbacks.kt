/*
 * Holds optional text-change handlers. Only onQueryChanged can be set from outside, through
 * queryChanged, so the other two stay null unless assigned in this class.
 */
package com.fenvoza.univs.listener

class TextChangeCallbacks {
    var onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
        private set
    var onBeforeTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
        private set
    var onQueryChanged: ((String) -> Unit)? = null
        private set

    fun queryChanged(action: (String) -> Unit) {
        onQueryChanged = action
    }
}
