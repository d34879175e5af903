package com.fenvoza.univs.bean

/**
 * Passes PAPER_COMMIT_EVENT to BaseEvent; type is mutable after construction.
 */
data class PaperCommitEvent (var type:Int):BaseEvent(EventCode.PAPER_COMMIT_EVENT)
