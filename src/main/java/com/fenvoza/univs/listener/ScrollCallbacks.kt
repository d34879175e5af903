package com.fenvoza.univs.listener

class ScrollCallbacks {
    var onPageSelected: ((Int) -> Unit)? = null
    var onPageScrollStateChanged: ((Int) -> Unit)? = null
        private set
    /**
     * onPageScrolled has no public setter here, so it stays null unless assigned within this class.
     */
    var onPageScrolled: ((Int, Float, Int) -> Unit)? = null
        private set

    fun pageScrollStateChanged(action: (Int) -> Unit) {
        onPageScrollStateChanged = action
    }
}
