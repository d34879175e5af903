/*
 * Each request method launches a coroutine in viewModelScope, marks its own LiveData as loading,
 * calls ArticalRepository, and hands the outcome to ZViewModel's postResponse along with that same
 * LiveData. The six request/LiveData pairs share no state except the repository, so overlapping
 * calls of different kinds never overwrite each other's results. Screens observe the public
 * LiveData properties.
 */
package com.fenvoza.univs.module.artical.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.CommentListBean
import com.fenvoza.univs.bean.LikeCountBean
import com.fenvoza.univs.net.api.repository.artical.ArticalRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class CommentVModel : ZViewModel() {

    /**
     * Created on the first request from any method and then reused by all six for the ViewModel's
     * lifetime.
     */
    private val repository by lazy { ArticalRepository() }

    private val supportResult = MutableLiveData<Result<Any>>()
    val supportResultLiveData = supportResult

    private val submitResult = MutableLiveData<Result<Any>>()
    val submitResultLiveData = submitResult

    private val commentList = MutableLiveData<Result<CommentListBean>>()
    val commentListLiveData = commentList

    private val zanCount = MutableLiveData<Result<LikeCountBean>>()
    val zanCountLiveData = zanCount

    private val replyList = MutableLiveData<Result<CommentListBean>>()
    val replyListLiveData = replyList

    private val likeState = MutableLiveData<Result<Any>>()
    val likeStateLiveData = likeState

    fun submitComment(parentId: String, siteId: String, contentId: String, content: String) {
        viewModelScope.launch {
            // The loading value is set inside runCatching, before the suspend call, so observers
            // see loading first. Any exception from the repository becomes a failed Result instead
            // of cancelling the coroutine, and postResponse receives it either way.
            val result = runCatching {
                submitResult.value = Result.loading()
                repository.submitComment(parentId, siteId, contentId, content)
            }
            postResponse(result, submitResult)
        }
    }

    fun supportComment(id: String) {
        viewModelScope.launch {
            val result = runCatching {
                supportResult.value = Result.loading()
                repository.supportComment(id)
            }
            postResponse(result, supportResult)
        }
    }

    /**
     * Page index and size stay strings and are forwarded unchanged, so callers must format them as
     * the repository expects.
     */
    fun getCommentList(contentId: String, pageIndex: String, pageSize: String) {
        viewModelScope.launch {
            val result = runCatching {
                commentList.value = Result.loading()
                repository.getCommentList(contentId, pageIndex, pageSize)
            }
            postResponse(result, commentList)
        }
    }

    /**
     * Count and like state for the same contentId go to separate LiveData, so fetching one does
     * not disturb the other.
     */
    fun getZanCount(contentId: String) {
        viewModelScope.launch {
            val result = runCatching {
                zanCount.value = Result.loading()
                repository.articalZanCount(contentId)
            }
            postResponse(result, zanCount)
        }
    }

    fun getReplyList(contentId: String, id: String, pageIndex: String, pageSize: String) {
        viewModelScope.launch {
            val result = runCatching {
                replyList.value = Result.loading()
                repository.getReplyList(contentId, id, pageIndex, pageSize)
            }
            postResponse(result, replyList)
        }
    }

    fun getLikeState(contentId: String) {
        viewModelScope.launch {
            val result = runCatching {
                likeState.value = Result.loading()
                repository.articalZanState(contentId)
            }
            postResponse(result, likeState)
        }
    }


}
