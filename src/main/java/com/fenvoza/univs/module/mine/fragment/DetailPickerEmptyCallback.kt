/*
 * Picker image-event listener for the grid's add tile, relying wholly on the interface's default
 * members.
 */
package com.fenvoza.univs.module.mine.fragment

import com.fenvoza.univs.thirdparty.matisse.listener.OnImageEventListener

object DetailPickerEmptyCallback : OnImageEventListener
