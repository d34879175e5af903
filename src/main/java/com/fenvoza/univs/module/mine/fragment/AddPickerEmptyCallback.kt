package com.fenvoza.univs.module.mine.fragment

import com.fenvoza.univs.thirdparty.picker.listener.OnImageEventListener

/**
 * Passes the listener's defaults with no overrides.
 */
object AddPickerEmptyCallback : OnImageEventListener
