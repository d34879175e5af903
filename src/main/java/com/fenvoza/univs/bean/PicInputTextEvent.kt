package com.fenvoza.univs.bean

/**
 * Passes PIC_DES_EVENT to BaseEvent; the text is mutable, so receivers may change it.
 */
data class PicInputTextEvent(var text: String) : BaseEvent(EventCode.PIC_DES_EVENT)
