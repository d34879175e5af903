package com.fenvoza.univs.bean

/**
 * Passes 1 to BaseEvent; the text is mutable, so receivers may change it.
 */
data class PicInputTextEvent(var text: String) : BaseEvent(1)
