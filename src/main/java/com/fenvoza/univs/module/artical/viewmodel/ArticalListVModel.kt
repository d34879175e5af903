/*
 * Fetches two kinds of article list, each with its own LiveData, so one call's results never reach
 * the other's observers. Both calls set a loading Result first and then pass the runCatching
 * outcome on, but getArticalList hands it to postResult while getNewArticalList uses postResponse.
 */
package com.fenvoza.univs.module.artical.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.repository.school.SchoolRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class ArticalListVModel : ZViewModel() {

    val articalListLiveData = MutableLiveData<Result<ArticalListBean>>()

    val newArticalListLiveData = MutableLiveData<Result<ArticalListBean>>()

    private val repository: SchoolRepository by lazy {
        SchoolRepository()
    }

    fun getArticalList(address: String) {
        viewModelScope.launch {
            runCatching {
                articalListLiveData.value = Result.loading()
                repository.getArticalList(address)
            }.let { postResult(it, articalListLiveData) }
        }
    }

    /**
     * All paging arguments arrive as strings and go to the repository unchanged.
     */
    fun getNewArticalList(
        siteId: String,
        catalogAlias: String,
        pageSize: String,
        pageIndex: String,
        contentType: String
    ) {
        viewModelScope.launch {
            runCatching {
                newArticalListLiveData.value = Result.loading()
                repository.getNewArticalList(siteId, catalogAlias, pageSize, pageIndex, contentType)
            }.let { postResponse(it, newArticalListLiveData) }
        }
    }

}
