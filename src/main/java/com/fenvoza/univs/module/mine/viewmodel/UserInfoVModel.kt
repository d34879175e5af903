/*
 * Runs three user-profile requests through UserInfoRepository on viewModelScope, and each request
 * reports to its own LiveData. Each method sets its LiveData to loading, calls the repository
 * inside runCatching, then passes the captured outcome and that LiveData to postResponse.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.net.api.repository.mine.UserInfoRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch
import java.io.File

class UserInfoVModel : ZViewModel() {

    /**
     * Built on first use, so a view model that never sends a request creates no repository.
     */
    private val repository : UserInfoRepository by lazy { UserInfoRepository() }

    val bgUploadState : MutableLiveData<Result<Any>> = MutableLiveData()
    fun uploadPersonBg(siteId : String , file : File){
        viewModelScope.launch {
            // the loading state is posted inside runCatching, so a failure there is reported as well
            val res = runCatching {
                // Assigning value directly needs the main thread, which holds here because
                // viewModelScope launches on the main dispatcher.
                bgUploadState.value = Result.loading()
                repository.uploadPersonBg(siteId , file)
            }
            postResponse(res, bgUploadState)
        }
    }

    /**
     * Each request has its own LiveData, so one call's loading or failure never overwrites another
     * call's state.
     */
    val memberInfoState : MutableLiveData<Result<UserBean>> = MutableLiveData()
    fun getMemberInfo(siteId : String){
        viewModelScope.launch {
            val res = runCatching {
                memberInfoState.value = Result.loading()
                repository.getMemberInfo(siteId)
            }
            postResponse(res, memberInfoState)
        }
    }

    val updateInfoState : MutableLiveData<Result<Any>> = MutableLiveData()
    fun updateInfo(realName : String , nickName : String , gender : String , ssoUserToken : String){
        viewModelScope.launch {
            val res = runCatching {
                updateInfoState.value = Result.loading()
                repository.updateInfo(realName , nickName , gender , ssoUserToken)
            }
            postResponse(res, updateInfoState)
        }
    }

}
