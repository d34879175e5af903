/*
 * Turns a BaseResponse or a thrown error into a Result and assigns it directly to value, so
 * observers see the new state at once. Because value is set rather than posted, these extensions
 * must run on the main thread.
 */
package com.fenvoza.univs.data.observe

import androidx.lifecycle.MutableLiveData
import com.fenvoza.univs.net.error.ApiError
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.state.Result

/**
 * 根据status将结果转化为success、failure、empty、idle或error
 * @param result  业务请求结果
 * result.status == "100" : 登录过期
 * result.status == "1" : 成功
 * result.status == "0" : 空数据(result.loginExpired == 1时按登录过期处理)
 */
fun <T> MutableLiveData<Result<T>>.postResult(result: BaseResponse<T>) {
    // Example: status "0" with loginExpired 1 yields Idle, the same as "100". Any unlisted status,
    // such as "2", becomes Error with the response message.
    when (result.status) {
        "100" -> {
            value = Result.idle()
        }
        "1" -> {
            if (result.data != null) {
                value = Result.success(result.data)
            } else {
                // Status "1" without data counts as Fail and keeps the whole response for onFail.
                value = Result.failure(result)
            }
        }
        "0" -> {
            if (result.loginExpired == 1) {
                value = Result.idle()
            } else {
                value = Result.empty(result)
            }
        }
        else -> value = Result.error(ApiError(result.message))
    }
}

fun <T> MutableLiveData<Result<T>>.postValue(data: T) {
    value = Result.success(data)
}

fun <T> MutableLiveData<Result<T>>.postError(e: Throwable) {
    value = Result.error(ApiError(e))
}
