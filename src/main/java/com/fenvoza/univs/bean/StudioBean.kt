/*
 * Holds one studio's fields; because it is Serializable, whatever the Any-typed fields hold must
 * also be serializable, or serialization throws.
 */
package com.fenvoza.univs.bean

import java.io.Serializable

data class StudioBean(
    val logoFile: Any,
    val studioID: Int,
    val studioName: String,
    val catalogID: Int,
    val catalogAlias: Any,
    val attentionStatus: Boolean,
    val summary: String,
    val index: Any,
    val jsonlink: String
):Serializable
