package com.fenvoza.univs.module.artical.activity

import com.fenvoza.univs.util.Toaster

/**
 * Shows the toString() of any value as a toast.
 */
internal object LogItemAction4: (Any) -> Unit {
    override fun invoke(message: Any) {
        Toaster.show(  message.toString())
    }

}
