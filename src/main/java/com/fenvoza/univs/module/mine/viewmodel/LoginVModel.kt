/*
 * Handles login and logout. Each method launches a coroutine in viewModelScope, sets its LiveData
 * to loading, runs the LoginRepository call inside runCatching, and passes the outcome to
 * postResponse together with that LiveData.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.net.api.repository.mine.LoginRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

/**
 * 登录
 */
class LoginVModel : ZViewModel() {

    private val repository by lazy {
        LoginRepository()
    }

    val userResult = MutableLiveData<Result<UserBean>>()
    val logoutResult = MutableLiveData<Result<Any>>()

    fun loginOut() {
        viewModelScope.launch {
            val result = runCatching {
                logoutResult.value = Result.loading()
                repository.loginOut()
            }
            postResponse(result, logoutResult)
        }
    }

    /**
     * name and pwd go to the repository unchanged. Login outcomes arrive only in userResult,
     * separate from logoutResult.
     */
    fun login(name: String, pwd: String) {
        viewModelScope.launch {
            val result = runCatching {
                userResult.value = Result.loading()
                repository.login(name, pwd)
            }
            postResponse(result, userResult)
        }
    }

}
