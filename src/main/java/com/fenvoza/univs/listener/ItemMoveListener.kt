/*
 * Callbacks for the start and end of an item swap, and for each move between positions.
 */
package com.fenvoza.univs.listener

interface ItemMoveListener {
    fun onItemSwapStart(fromPosition: Int, toPosition: Int)
    fun onItemSwapEnd(fromPosition: Int, toPosition: Int)
    fun onItemMoved(fromPosition: Int, toPosition: Int)
}
