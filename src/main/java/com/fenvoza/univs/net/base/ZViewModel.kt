/*
 * A ViewModel base that moves a Result into a LiveData of the app's state Result. On success it
 * posts the value, or for postResponse the whole BaseResponse. On failure it posts the throwable
 * through postError.
 */
package com.fenvoza.univs.net.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvoza.univs.data.observe.postError
import com.fenvoza.univs.data.observe.postResult
import com.fenvoza.univs.data.observe.postValue

open class ZViewModel : ViewModel() {
    fun <T> postResult(result: Result<T>, viewState: MutableLiveData<com.fenvoza.univs.state.Result<T>>) {
        // Only one of the two callbacks runs, since a Result holds either a value or a failure.
        result.onSuccess { 
            viewState.postValue(it)
        }
        result.onFailure {
            viewState.postError(it)
        }
    }

    fun <T> postResponse(response: Result<BaseResponse<T>>, viewState: MutableLiveData<com.fenvoza.univs.state.Result<T>>) {
        response.onSuccess {
            // The whole BaseResponse is passed on, so postResult decides how status, message and
            // data are read.
            viewState.postResult(it)
        }
        response.onFailure {
            viewState.postError(it)
        }
    }
}
