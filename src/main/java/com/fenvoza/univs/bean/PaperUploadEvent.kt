package com.fenvoza.univs.bean

/**
 * Passes 2 to BaseEvent, separating upload events from text events that pass 1.
 */
data class PaperUploadEvent(var type: Int) : BaseEvent(2)
