/*
 * Immutable advertisement record whose link field accepts a value of any type.
 */
package com.fenvoza.univs.bean

data class AdvertiseBean(
    val advertiseContentID: String,
    val advertiseImagePath: String,
    val advertiseType: String,
    val link: Any,
    val wight: String
)
