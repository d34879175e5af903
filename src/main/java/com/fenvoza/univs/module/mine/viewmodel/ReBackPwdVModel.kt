/*
 * Runs password recovery requests. Each public call launches a coroutine in viewModelScope, marks
 * its own LiveData as loading, calls RegisterRepository, and passes the outcome, together with
 * that LiveData, to postResponse from ZViewModel. Observers watch the result field that matches
 * each request.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.net.api.repository.mine.RegisterRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class ReBackPwdVModel : ZViewModel() {

    /**
     * Created on the first request and shared by all three calls.
     */
    private val repository: RegisterRepository by lazy { RegisterRepository() }

    //找回密码的验证码
    val findPwdCodeResult = MutableLiveData<Result<Any>>()
    fun findPwdCode(mobile: String) {
        viewModelScope.launch {
            // runCatching turns any exception thrown by the repository call into a failed Result
            // instead of letting it escape the coroutine.
            postResponse(runCatching {
                // Loading is set before the suspend call. Assigning value requires the main
                // thread, which viewModelScope's default dispatcher provides.
                findPwdCodeResult.value = Result.loading()
                repository.findPwdCode(mobile)
            }, findPwdCodeResult)
        }
    }

    //手机重置密码
    val updatePwdByPhoneResult = MutableLiveData<Result<Any>>()
    fun updatePwdByPhone(mobile: String, password: String, verifyCode: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                updatePwdByPhoneResult.value = Result.loading()
                repository.updatePwdByPhone(mobile, password, verifyCode)
            }, updatePwdByPhoneResult)
        }
    }

    //邮箱重置密码
    val updatePwdByEmailResult = MutableLiveData<Result<Any>>()
    fun updatePwdByEmail(email: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                updatePwdByEmailResult.value = Result.loading()
                repository.updatePwdByEmail(email)
            }, updatePwdByEmailResult)
        }
    }
}
