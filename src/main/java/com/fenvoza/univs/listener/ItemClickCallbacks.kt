/*
 * Stores one position handler; each itemClick call replaces the previous one.
 */
package com.fenvoza.univs.listener

class ItemClickCallbacks {
    var onItemClick: ((Int) -> Unit)? = null
        private set

    fun itemClick(action: (Int) -> Unit) {
        onItemClick = action
    }
}
