/*
 * Paged article list; Gson fills list from either a "data" or a "list" JSON key.
 */
package com.fenvoza.univs.bean

import com.google.gson.annotations.SerializedName

data class HomeOtherInfoBean (
    val code: String,
    val link: String,
    @SerializedName(value = "data", alternate = ["list"]) val list: List<ArticalBean>,
    val isMore: Boolean = false,
    val pageIndex: String,
    val pageSize: String
)
