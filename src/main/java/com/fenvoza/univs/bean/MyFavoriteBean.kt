/*
 * Immutable record of ten fields; info and logoFile are typed Any, so any non-null value fits.
 */
package com.fenvoza.univs.bean

data class MyFavoriteBean(
    val addTime: String,
    val addUser: String,
    val icon: String,
    val id: Int,
    val info: Any,
    val link: String,
    val logoFile: Any,
    val name: String,
    val type: String,
    val jsonLink: String
)
