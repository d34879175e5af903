/*
 * Holds one member's profile fields as read-only values; logoFile may hold any type.
 */
package com.fenvoza.univs.bean

data class PaperPersonInfoBean(
    val logoFile: Any,
    val memberName: String,
    val memberType: String,
    val publishCount: Int,
    val schoolName: String,
    val summary: String,
    val upCount: Int
)
