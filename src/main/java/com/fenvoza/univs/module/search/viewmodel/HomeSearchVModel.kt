/*
 * Runs the search screen's three repository calls in viewModelScope and exposes each outcome as a
 * LiveData of Result. Each method sets its LiveData to loading, then calls the repository inside
 * runCatching. It passes the success or failure to postResponse with the same LiveData, so
 * observers see loading and then the outcome. The repository is created on first use.
 */
package com.fenvoza.univs.module.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.HomeSearchBean
import com.fenvoza.univs.bean.SearchRWordBean
import com.fenvoza.univs.repository.search.HomeSearchRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class HomeSearchVModel : ZViewModel() {
    private val repository: HomeSearchRepository by lazy { HomeSearchRepository() }
    val recommendWords = MutableLiveData<Result<List<SearchRWordBean>>>()
    val searchResult = MutableLiveData<Result<HomeSearchBean>>()
    val attentionResult = MutableLiveData<Result<Any?>>()

    /**
     * 推荐搜索词
     *
     * @param query search word
     */
    fun recommendSearchWord(query: String) {
        viewModelScope.launch {
            runCatching {
                // Assigning value needs the main thread, which viewModelScope runs on by default.
                // Repeated calls share this LiveData, so each call's result overwrites the last,
                // in whatever order the calls finish.
                recommendWords.value = Result.loading()
                repository.recommendSearchWord(query)
            }.let { postResponse(it, recommendWords) }
        }
    }

    /**
     * 搜索
     */
    fun searchCollection(
        siteId: String,
        query: String,
        searchWord: String,
        pageIndex: String,
        pageSize: String,
        catalogID: String
    ) {
        viewModelScope.launch {
            runCatching {
                // Like the other two methods, a thrown exception is caught by runCatching rather
                // than cancelling the scope.
                searchResult.value = Result.loading()
                repository.homeSearchList(siteId, query, searchWord, pageIndex, pageSize, catalogID)
            }.let { postResponse(it, searchResult) }
        }
    }

    /**
     * 关注
     */
    fun updateAttention(type: String,studioId:String) {
        viewModelScope.launch {
            runCatching {
                attentionResult.value = Result.loading()
                repository.updateAttention(type, studioId)
            }.let { postResponse(it, attentionResult) }
        }
    }
}
