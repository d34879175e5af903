package com.fenvoza.univs.module.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.HomeCatalogBean
import com.fenvoza.univs.bean.HomeIndexInfoBean
import com.fenvoza.univs.bean.HomeOtherInfoBean
import com.fenvoza.univs.repository.home.HomeRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class HomeVModel : ZViewModel() {

    private val repository by lazy { HomeRepository() }

    val catalogLiveData = MutableLiveData<Result<HomeCatalogBean>>()
    val articalListLiveData = MutableLiveData<Result<ArticalListBean>>()
    val otherInfoLiveData = MutableLiveData<Result<List<HomeOtherInfoBean>>>()
    val indexInfoLiveData = MutableLiveData<Result<HomeIndexInfoBean>>()
    val baseInfoLiveData = MutableLiveData<Result<List<HomeOtherInfoBean>>>()


    /**
     * 获取文章列表
     */
    fun getArticalList(address: String) {
        // Each call starts its own coroutine, so repeated calls can overlap and the last one to
        // finish decides the final value.
        viewModelScope.launch {
            // The loading value is set inside runCatching, so any exception from the repository
            // call is captured as a failure and handed to postResult instead of escaping the
            // coroutine.
            runCatching {
                articalListLiveData.value = Result.loading()
                repository.getArticalList(address)
            }.let {
                postResult(it, articalListLiveData)
            }
        }
    }

    /**
     * 获取配置信息
     */
    fun getBaseInfo(address: String) {
        viewModelScope.launch {
            runCatching {
                baseInfoLiveData.value = Result.loading()
                repository.getBaseInfo(address)
            }.let {
                postResult(it, baseInfoLiveData)
            }
        }
    }

    // No loading state is posted for the channel list.
    fun getHomeChannelList(siteId: String) {
        viewModelScope.launch {
            // Without a loading value, observers of catalogLiveData keep showing the previous
            // result until this request finishes.
            runCatching {
                repository.getHomeChannelList(siteId)
            }.let {
                postResponse(it, catalogLiveData)
            }
        }
    }

    fun getHomeIndexInfo(siteId: String) {
        viewModelScope.launch {
            runCatching {
                indexInfoLiveData.value = Result.loading()
                repository.getHomeIndexInfo(siteId)
            }.let {
                // Index info and channel list go through postResponse, while the other requests
                // use postResult; a given LiveData must keep using the same parser as before.
                postResponse(it, indexInfoLiveData)
            }
        }
    }

    fun getNewArticalList(
        siteId: String,
        catalogAlias: String,
        pageSize: String,
        pageIndex: String,
        contentType: String,
    ) {
        viewModelScope.launch {
            runCatching {
                // getArticalList and getNewArticalList both write this same LiveData, so an
                // observer cannot tell which request a loading or result value came from.
                articalListLiveData.value = Result.loading()
                repository.getNewArticalList(siteId, catalogAlias, pageSize, pageIndex, contentType)
            }.let {
                postResponse(it, articalListLiveData)
            }
        }
    }
    /**
     * 获取当前首页的其他相关信息
     */
    fun getHomeOtherInfo() {
        viewModelScope.launch {
            runCatching {
                otherInfoLiveData.value = Result.loading()
                repository.getHomeOtherInfo()
            }.let {
                postResult(it, otherInfoLiveData)
            }
        }
    }
}
