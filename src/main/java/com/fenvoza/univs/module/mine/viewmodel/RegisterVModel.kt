package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.net.api.repository.mine.RegisterRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

/**
 * 注册Model
 */
class RegisterVModel: ZViewModel() {

    /**
     * The repository is created on the first request, not when the ViewModel is built.
     */
    private val repository by lazy { RegisterRepository() }
    //账号检测 结果
    val accountCheckResult = MutableLiveData<Result<Any>>()
    //发送验证码 结果
    val sendCodeResult = MutableLiveData<Result<Any>>()
    //phone 注册
    val phoneRegisterResult = MutableLiveData<Result<Any>>()
    //邮件注册
    val emailRegisterResult = MutableLiveData<Result<Any>>()

    //发送验证码
    fun sendCode(mobile: String){
        // Each call starts its own coroutine. Two quick taps send two requests, and whichever
        // finishes last sets the final value.
        viewModelScope.launch {
            // runCatching also catches CancellationException, so a request cancelled when the
            // ViewModel is cleared reaches postResponse as a failure instead of stopping the
            // coroutine.
            runCatching {
                // Loading is set before the request so observers see it first. setValue is allowed
                // here because viewModelScope runs on the main thread.
                this@RegisterVModel.sendCodeResult.setValue(com.fenvoza.univs.state.Result.loading())
                repository.sendCode(mobile)
            }.let { result ->
                this@RegisterVModel.postResponse(result, this@RegisterVModel.sendCodeResult)
            }
        }
    }

    //账号检测
    fun checkAccount(userName: String){
        viewModelScope.launch {
            runCatching {
                this@RegisterVModel.accountCheckResult.setValue(com.fenvoza.univs.state.Result.loading())
                repository.checkAccount(userName)
            }.let { result ->
                this@RegisterVModel.postResponse(result, this@RegisterVModel.accountCheckResult)
            }
        }
    }

    //手机 注册
    fun phoneRegister(mobile: String,password: String,verifyCode: String){
        // This follows the same flow as sendCode: set loading, make the request, then pass the
        // result to postResponse.
        viewModelScope.launch {
            runCatching {
                this@RegisterVModel.phoneRegisterResult.setValue(com.fenvoza.univs.state.Result.loading())
                repository.phoneRegister(mobile,password, verifyCode)
            }.let { result ->
                this@RegisterVModel.postResponse(result, this@RegisterVModel.phoneRegisterResult)
            }
        }
    }

    //邮箱注册
    fun emailRegister(email: String,password: String){
        viewModelScope.launch {
            runCatching {
                this@RegisterVModel.emailRegisterResult.setValue(com.fenvoza.univs.state.Result.loading())
                repository.emailRegister(email,password)
            }.let { result ->
                this@RegisterVModel.postResponse(result, this@RegisterVModel.emailRegisterResult)
            }
        }
    }
}
