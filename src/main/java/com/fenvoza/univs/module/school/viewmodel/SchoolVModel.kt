/*
 * Loads school-module data for the UI by pairing each repository request with a LiveData that
 * observers watch. Every public method launches a coroutine in viewModelScope, marks its LiveData
 * as loading, calls one SchoolRepository method inside runCatching, and hands the success or the
 * captured exception to postResult or postResponse from ZViewModel to publish. Calls are neither
 * queued nor cancelled, so overlapping requests on one LiveData publish in the order they finish.
 */
package com.fenvoza.univs.module.school.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.HomeOtherInfoBean
import com.fenvoza.univs.bean.NormalAriticalListBean
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.bean.StudioListBean
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.repository.school.SchoolRepository
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class SchoolVModel : ZViewModel() {

    /**
     * Built on the first request, so a view model that never loads anything never creates the
     * repository.
     */
    private val repository: SchoolRepository by lazy {
        SchoolRepository()
    }
    /**
     * Shared by getArticalList and getNewArticalList, so observers cannot tell which request
     * produced a given value.
     */
    val articalListLiveData = MutableLiveData<Result<ArticalListBean>>()

    val homeOtherInfoLiveData = MutableLiveData<Result<List<HomeOtherInfoBean>>>()

    val studioLiveData = MutableLiveData<Result<StudioBean>>()

    /**
     * Carries only the outcome of updateAttention, and its payload type is left open as Any?.
     */
    val attentionLiveData = MutableLiveData<Result<Any?>>()

    val studioListLiveData = MutableLiveData<Result<StudioListBean>>()

    val normalArticalListLiveData = MutableLiveData<Result<NormalAriticalListBean>>()
    val articalHeaderLiveData = MutableLiveData<Result<List<ArticalHeaderInfoBean>>>()

    fun getBaseInfo(address: String) {
        viewModelScope.launch {
            val result = runCatching {
                // The loading state is set inside runCatching on the main dispatcher that
                // viewModelScope uses, so an exception here becomes part of result instead of
                // escaping the coroutine.
                homeOtherInfoLiveData.value = Result.loading()
                repository.getBaseInfo(address)
            }
            // getBaseInfo, getTouGaoShuoMing and getArticalList publish through postResult, while
            // the remaining methods use postResponse.
            postResult(result, homeOtherInfoLiveData)
        }
    }
    fun getTouGaoShuoMing(address: String) {
        viewModelScope.launch {
            val result = runCatching {
                articalHeaderLiveData.value = Result.loading()
                repository.getArticalBaseInfo(address)
            }
            postResult(result, articalHeaderLiveData)
        }
    }

    fun getArticalList(address: String) {
        viewModelScope.launch {
            val result = runCatching {
                articalListLiveData.value = Result.loading()
                repository.getArticalList(address)
            }
            postResult(result, articalListLiveData)
        }
    }

    fun updateAttention(type: String, studioId: String) {
        viewModelScope.launch {
            val result = runCatching {
                attentionLiveData.value = Result.loading()
                repository.updateAttention(type, studioId)
            }
            postResponse(result, attentionLiveData)
        }
    }

    fun getNewArticalList(
        siteId: String,
        catalogAlias: String,
        pageSize: String,
        pageIndex: String,
        contentType: String
    ) {
        viewModelScope.launch {
            val result = runCatching {
                articalListLiveData.value = Result.loading()
                repository.getNewArticalList(siteId, catalogAlias, pageSize, pageIndex, contentType)
            }
            // Publishes with postResponse, whereas getArticalList publishes to this same LiveData
            // with postResult.
            postResponse(result, articalListLiveData)
        }
    }

    fun studioInfo(siteId: String, studioId: String) {
        viewModelScope.launch {
            val result = runCatching {
                studioLiveData.value = Result.loading()
                repository.studioInfo(siteId, studioId)
            }
            postResponse(result, studioLiveData)
        }
    }

    fun getStudioList(
        pageIndex: String,
        pageSize: String,
        type: String,
        keyWord: String
    ) {
        viewModelScope.launch {
            val result = runCatching {
                // Paging values reach the repository as strings and are not parsed or checked
                // here.
                studioListLiveData.value = Result.loading()
                repository.getStudioList(pageIndex, pageSize, type, keyWord)
            }
            postResponse(result, studioListLiveData)
        }
    }

    fun getAttentionArticals(siteId: String, pageIndex: String, pageSize: String) {
        viewModelScope.launch {
            val result = runCatching {
                normalArticalListLiveData.value = Result.loading()
                repository.getAttentionArticals(siteId, pageIndex, pageSize)
            }
            postResponse(result, normalArticalListLiveData)
        }
    }
}
