/*
 * Callback for a click on a child view, with the item position.
 */
package com.fenvoza.univs.listener

import android.view.View

interface ItemChildClickListener {

    fun onItemChildClick(position: Int, view: View)
}
