/*
 * Mutable vote option; isSelect starts false unless given, and can change later.
 */
package com.fenvoza.univs.bean

data class VoteItemBean(
        var type: String,
        var name: String,
        var isSelect: Boolean = false
)
