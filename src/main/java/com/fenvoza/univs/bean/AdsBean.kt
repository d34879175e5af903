/*
 * Immutable, Serializable ad entry with type, id, image URL, link and title.
 */
package com.fenvoza.univs.bean

import java.io.Serializable

data class AdsBean(
    val contentType: String,
    val id: Int,
    val imageUrl: String,
    val link: String,
    val title: String
): Serializable
