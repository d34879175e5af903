/*
 * Drives the message center: each method starts a coroutine in viewModelScope, sets
 * Result.loading() on its own LiveData, calls MsgRepository and passes the captured outcome with
 * that LiveData to ZViewModel's postResponse. The three LiveData fields are independent, so
 * observers watch only the one for their action.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.MessageListBean
import com.fenvoza.univs.net.api.repository.mine.MsgRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

/**
 *
 * 消息中心的逻辑操作
 */
class MsgVModel : ZViewModel() {
    /**
     * Built on the first call of any method, so creating the ViewModel does no repository work.
     */
    private val repository by lazy { MsgRepository() }

    val readMsgLiveData = MutableLiveData<Result<Any>>()//已读 消息
    val delMsgLiveData = MutableLiveData<Result<Any>>()//删除 消息
    val msgListLiveData = MutableLiveData<Result<MessageListBean>>()//消息列表


    fun readMsg(ids:String) {
        viewModelScope.launch {
            val response =
                kotlin.runCatching { //运行，捕获可能异常，返回一个Result对象
                    // Setting value directly works because viewModelScope runs on the main thread;
                    // an exception here or in the repository call becomes a failed kotlin Result
                    // instead of ending the coroutine.
                    readMsgLiveData.value = Result.loading()
                    repository.readMsg(ids)
                }
            response.also { postResponse(it, readMsgLiveData) }
        }
    }

    fun delMsg(ids:String) {
        viewModelScope.launch {
            val response =
                kotlin.runCatching { //运行，捕获可能异常，返回一个Result对象
                    delMsgLiveData.value = Result.loading()
                    repository.delMsg(ids)
                }
            response.also { postResponse(it, delMsgLiveData) }
        }
    }

    /**
     * Each call launches its own coroutine, so overlapping page requests all write to
     * msgListLiveData.
     */
    fun getMsgList(pageIndex:String,pageSize:String,searchName:String) {
        viewModelScope.launch {
            val response =
                kotlin.runCatching { //运行，捕获可能异常，返回一个Result对象
                    msgListLiveData.value = Result.loading()
                    repository.getMsgList(pageIndex,pageSize,searchName)
                }
            response.also { postResponse(it, msgListLiveData) }
        }
    }

}
