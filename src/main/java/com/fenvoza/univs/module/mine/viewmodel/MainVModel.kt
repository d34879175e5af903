/*
 * Fetches AdsBean lists from AdsRepository in a viewModelScope coroutine and reports loading, then
 * the caught outcome, on adsLiveData.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.bean.AdsBean
import com.fenvoza.univs.repository.home.AdsRepository
import com.fenvoza.univs.net.base.ZViewModel
import kotlinx.coroutines.launch

class MainVModel : ZViewModel() {
    private val repository by lazy { AdsRepository() }
    val adsLiveData = MutableLiveData<Result<List<AdsBean>>>()

    fun spalshAds() {
        viewModelScope.launch {
            val result = runCatching {
                // Loading is set before the suspend call, so observers see it first; any failure
                // goes to postResponse.
                adsLiveData.value = Result.loading()
                repository.spalshAds()
            }
            postResponse(result, adsLiveData)
        }
    }
}
