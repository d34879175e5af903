package com.fenvoza.univs.bean

/**
 * Passes 3 to BaseEvent; type is mutable after construction.
 */
data class PaperCommitEvent (var type:Int):BaseEvent(3)
