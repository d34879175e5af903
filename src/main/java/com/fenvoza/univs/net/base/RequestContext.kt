/*
 * Base class holding a device id string and an API service, both created once when each instance
 * is constructed. runForResponse and runForValue only invoke the suspending block and return its
 * result.
 */
package com.fenvoza.univs.net.base

import com.fenvoza.univs.net.api.ApiServiceFactory
import com.fenvoza.univs.util.DeviceInfo
import com.fenvoza.univs.util.ResourceUtil

/**
 * 网络请求实体
 */
open class RequestContext {

    val deviceId = DeviceInfo.getInstance(ResourceUtil.context).toString()

    val dataSource = ApiServiceFactory.createService()
    /**
     * 通用的网络请求结果
     */
    suspend fun <T : Any> runForResponse(
        block: suspend () -> BaseResponse<T>
    ): BaseResponse<T> {
        // Nothing is caught here, so exceptions from the block reach the caller.
        return block.invoke()
    }
    /**
     * 通用的网络请求结果
     */
    suspend fun <T : Any> runForValue(
        block: suspend () -> T
    ): T {
        return block.invoke()
    }
}
