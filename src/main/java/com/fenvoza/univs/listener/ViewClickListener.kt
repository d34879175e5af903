/*
 * Single-method callback that receives the clicked View.
 */
package com.fenvoza.univs.listener

import android.view.View

interface ViewClickListener {
    fun onClick(view: View)
}
