/*
 * Reads and updates paper profile data and pages a paper list via PaperManagerRepository, with one
 * LiveData per request. Each method launches in viewModelScope, marks its LiveData loading, calls
 * the repository, and passes the runCatching result to postResponse with that LiveData, so
 * failures are captured, not thrown.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.bean.MyPaperListBean
import com.fenvoza.univs.bean.PaperPersonInfoBean
import com.fenvoza.univs.net.api.repository.mine.paper.PaperManagerRepository
import com.fenvoza.univs.net.base.ZViewModel
import kotlinx.coroutines.launch

class MinePaperVModel : ZViewModel() {
    private val repository by lazy { PaperManagerRepository() }
    val paperInfoLiveData = MutableLiveData<Result<PaperPersonInfoBean>>()
    /**
     * Holds the update outcome as Result<Any>, so observers get no typed payload.
     */
    val summaryLiveData = MutableLiveData<Result<Any>>()
    val paperListLiveData = MutableLiveData<Result<MyPaperListBean>>()


    fun getPaperMyInfo(siteId: String) {
        viewModelScope.launch {
            val result = runCatching {
                paperInfoLiveData.value = Result.loading()
                repository.getPaperMyInfo(siteId)
            }
            postResponse(result, paperInfoLiveData)
        }
    }


    fun updatePaperMyInfo(siteId: String, summary: String) {
        viewModelScope.launch {
            val result = runCatching {
                summaryLiveData.value = Result.loading()
                repository.updatePaperMyInfo(siteId, summary)
            }
            postResponse(result, summaryLiveData)
        }
    }


    /**
     * All paging and filter arguments are Strings passed unchanged to the repository; repeated
     * calls share paperListLiveData, so a later page replaces the earlier value.
     */
    fun myPaperList(
        siteId: String,
        catalogId: String,
        pageIndex: String,
        pageSize: String,
        status: String,
        keyWord: String
    ) {
        viewModelScope.launch {
            val result = runCatching {
                paperListLiveData.value = Result.loading()
                repository.myPaperList(siteId, catalogId, pageIndex, pageSize, status, keyWord)
            }
            postResponse(result, paperListLiveData)
        }
    }
}
