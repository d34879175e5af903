/*
 * Immutable paper record of fourteen fields; dates are plain Strings, and data-class equality
 * compares every field, not just id.
 */
package com.fenvoza.univs.bean

data class PaperBean(
    val addTime: String,
    val author: String,
    val catalogName: String,
    val contentTypeID: String,
    val id: Int,
    val link: String,
    val logoFile: String,
    val publishDate: String,
    val siteID: Int,
    val status: String,
    val statusName: String,
    val summary: String,
    val title: String,
    val jsonlink: String
)
