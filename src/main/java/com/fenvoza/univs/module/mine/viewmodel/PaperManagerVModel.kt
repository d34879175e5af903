/*
 * Backs manuscript management with two actions: deleting a paper and loading a paged, filtered
 * list of the user's papers. Both launch in viewModelScope, set Result.loading() on their
 * LiveData, call PaperManagerRepository inside runCatching, then hand the outcome and LiveData to
 * postResponse.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.MyPaperListBean
import com.fenvoza.univs.net.api.repository.mine.paper.PaperManagerRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

/**
 *
 *
 * 稿件管理的 viewModel
 */
class  PaperManagerVModel : ZViewModel() {

    private val repository by lazy { PaperManagerRepository()}

    val delPaperLiveData = MutableLiveData<Result<Any>>()
    val myPaperListLiveData = MutableLiveData<Result<MyPaperListBean>>()

    fun delPaper(id:String,siteId:String) {
        viewModelScope.launch {
            val response=
                kotlin.runCatching { //运行，捕获可能异常，返回一个Result对象
                    // Loading is set before the repository call, and a throw from either is caught
                    // by runCatching.
                    delPaperLiveData.value = Result.loading()
                    repository.delPaper(id,siteId)
                }
            response.also { postResponse(it, delPaperLiveData) }
        }
    }

    /**
     * Arguments go to the repository in the same order; pageIndex and pageSize stay strings, not
     * numbers.
     */
    fun myPaperList(siteId:String,catalogId:String,pageIndex:String,pageSize:String,status:String,keyWord:String) {
        viewModelScope.launch {
            val response=
                kotlin.runCatching { //运行，捕获可能异常，返回一个Result对象
                    myPaperListLiveData.value = Result.loading()
                    repository.myPaperList(siteId,catalogId,pageIndex,pageSize,status,keyWord)
                }
            response.also { postResponse(it, myPaperListLiveData) }
        }
    }



}
