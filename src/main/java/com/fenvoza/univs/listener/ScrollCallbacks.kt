package com.fenvoza.univs.listener

class ScrollCallbacks {
    var onTap: ((Int) -> Unit)? = null
        private set
    var onPageChanged: ((Int) -> Unit)? = null
        private set
    /**
     * onTap and onSeek have no public setter here, so they stay null unless assigned within this
     * class.
     */
    var onSeek: ((Int, Float, Int) -> Unit)? = null
        private set

    fun pageChanged(action: (Int) -> Unit) {
        onPageChanged = action
    }
}
