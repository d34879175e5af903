/*
 * Fetches vote types and submits votes via a lazily created repository; each call launches in
 * viewModelScope, marks its LiveData loading, then passes the caught outcome and that LiveData to
 * postResponse.
 */
package com.fenvoza.univs.module.artical.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.VoteItemBean
import com.fenvoza.univs.net.api.repository.artical.VoteRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class VoteVModel : ZViewModel() {

    private val repository: VoteRepository by lazy { VoteRepository() }
    val voteLiveData = MutableLiveData<Result<Any>>()
    val voteTypeLiveData = MutableLiveData<Result<List<VoteItemBean>>>()

    fun loadVoteTypes() {
        viewModelScope.launch {
            // runCatching turns a thrown repository error into a failed kotlin Result, so
            // postResponse receives failures too.
            postResponse(runCatching {
                voteTypeLiveData.value = Result.loading()
                repository.voteType()
            }, voteTypeLiveData)
        }
    }

    fun vote(source: String, contentId: String, type: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                voteLiveData.value = Result.loading()
                repository.vote(source, contentId, type)
            }, voteLiveData)
        }
    }
}
