package com.fenvoza.univs.net.base

import com.google.gson.annotations.SerializedName

/**
 * 网络返回统一数据结构
 *
 */
data class BaseResponse<out T>(
    @SerializedName(value = "Status", alternate = ["status"])
    val status: String?,
    @SerializedName(value = "Message", alternate = ["message"])
    val message: String?,
    @SerializedName(value = "Data", alternate = ["data"])
    val data: T?,
    val loginExpired: Int = 0
)
