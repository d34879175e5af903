package com.fenvoza.univs.listener

class ScrollCallbacks {
    var onTap: ((Int) -> Unit)? = null
    var onPageChanged: ((Int) -> Unit)? = null
        private set
    /**
     * onSeek has no public setter here, so it stays null unless assigned within this class.
     */
    var onSeek: ((Int, Float, Int) -> Unit)? = null
        private set

    fun pageChanged(action: (Int) -> Unit) {
        onPageChanged = action
    }
}
