/*
 * Sets up ItemTouchHelper for drag-only reordering: swiping is turned off, and each accepted move
 * is passed to an optional ItemDragListener as from and to adapter positions. Moves between items
 * of different view types are refused.
 */
package com.fenvoza.univs.listener

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ItemDragHelperCallBack(private var listener: ItemDragListener?) :
    ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val swipeFlags = 0
        val dragFlags: Int
        val layoutManager = recyclerView.layoutManager
        // Grid and staggered-grid layouts allow dragging in all four directions; any other layout
        // manager, or none, allows only up and down.
        dragFlags = if (layoutManager is GridLayoutManager || layoutManager is StaggeredGridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    /**
     * With long-press drag off, a drag starts only when ItemTouchHelper.startDrag is called.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false stops the item from being placed over a holder of another view type.
        if (viewHolder.itemViewType != target.itemViewType) {
            return false
        }
        // If the listener is null, nothing is notified, but true is still returned.
        listener?.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
