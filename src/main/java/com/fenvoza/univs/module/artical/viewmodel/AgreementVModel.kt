/*
 * Loads the user agreement for a site into agreementLiveData: a loading Result is set first, then
 * runCatching hands postResponse either the repository's result or the exception it threw, so
 * observers see loading before the outcome.
 */
package com.fenvoza.univs.module.artical.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.UserAgreeBean
import com.fenvoza.univs.net.api.repository.artical.ArticalRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class AgreementVModel : ZViewModel() {

    val agreementLiveData = MutableLiveData<Result<UserAgreeBean>>()

    private val repository: ArticalRepository by lazy {
        ArticalRepository()
    }

    fun appAgreement(siteId: String) {
        viewModelScope.launch {
            runCatching {
                agreementLiveData.value = Result.loading()
                repository.appAgreement(siteId)
            }.let { postResponse(it, agreementLiveData) }
        }
    }
}
