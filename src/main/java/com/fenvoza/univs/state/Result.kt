/*
 * Models one request's state as a closed set: idle, loading, success with data, empty or failed
 * carrying the BaseResponse, or error carrying an ApiError.
 */
package com.fenvoza.univs.state

import com.fenvoza.univs.net.error.ApiError
import com.fenvoza.univs.net.base.BaseResponse

sealed class Result<out T> {

    object Idle : Result<Nothing>()

    object Loading : Result<Nothing>()

    data class Success<out T>(val data: T) : Result<T>()

    data class Empty<out T>(val data: BaseResponse<out T>) : Result<T>()

    data class Fail<out T>(val data: BaseResponse<out T>) : Result<T>()

    data class Error(val error: ApiError) : Result<Nothing>()

    companion object Factory {
        /**
         * Cases typed Result<Nothing> are subtypes of every Result<T>, so one singleton serves all
         * T.
         */
        fun <T> idle(): Result<T> = Idle
        fun <T> loading(): Result<T> = Loading
        fun <T> success(data: T): Result<T> = Success(data)
        fun <T> empty(bean: BaseResponse<out T>): Result<T> = Empty(bean)
        fun <T> failure(bean: BaseResponse<out T>): Result<T> = Fail(bean)
        fun <T> error(error: ApiError): Result<T> = Error(error)
    }
}
