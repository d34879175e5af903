/*
 * Drives a screen's follow, author-list and author-or-studio-detail requests through three
 * LiveData fields. Each method launches in viewModelScope, sets its own field to loading, calls
 * the matching SchoolRepository method inside runCatching, and passes the captured result with
 * that same field to the inherited postResponse.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.bean.StudioListBean
import com.fenvoza.univs.repository.school.SchoolRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class AttentionVModel : ZViewModel() {

    /**
     * Created on first use, so a view model that never issues a request never builds the
     * repository.
     */
    private val repository by lazy(::SchoolRepository)

    val attentionState = MutableLiveData<Result<Any>>()
    val studioListState = MutableLiveData<Result<StudioListBean>>()
    val studioInfoState = MutableLiveData<Result<StudioBean>>()

    /**
     * 关注
     */
    fun updateAttention(type: String, studioId: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                // Assigning value directly works because viewModelScope dispatches on the main
                // thread; since this sits inside runCatching, an exception here is captured too.
                attentionState.value = Result.loading()
                repository.updateAttention(type, studioId)
            }, attentionState)
        }
    }

    /**
     * 作者列表
     * @param pageIndex
     * @param pageSize
     * @param type
     * @param keyWord
     */
    fun getStudioList(pageIndex: String, pageSize: String, type: String, keyWord: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                studioListState.value = Result.loading()
                repository.getStudioList(pageIndex, pageSize, type, keyWord)
            }, studioListState)
        }
    }

    /**
     * 获取作者或工作室信息
     * @param siteId
     * @param studioId
     */
    fun studioInfo(siteId: String, studioId: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                studioInfoState.value = Result.loading()
                repository.studioInfo(siteId, studioId)
            }, studioInfoState)
        }
    }
}
