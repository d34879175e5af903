package com.fenvoza.univs.bean

/**
 * Passes PAPER_UPLOAD_EVENT to BaseEvent, separating upload events from text events that pass
 * PIC_DES_EVENT.
 */
data class PaperUploadEvent(var type: Int) : BaseEvent(EventCode.PAPER_UPLOAD_EVENT)
