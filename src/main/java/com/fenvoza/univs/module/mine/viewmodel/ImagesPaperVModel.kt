/*
 * Drives image-paper uploading for a screen. Each public method launches a coroutine in
 * viewModelScope, marks its own LiveData as loading, calls the matching PaperUploadRepository
 * method, and hands the runCatching outcome to postResponse with that same LiveData. The four
 * LiveData fields are independent, so the UI observes one field per kind of request. Setting
 * .value directly is allowed because viewModelScope runs on the main dispatcher.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.PaperDetailReponseBean
import com.fenvoza.univs.bean.PaperImageResponseBean
import com.fenvoza.univs.bean.PaperInfoInitBean
import com.fenvoza.univs.net.api.repository.mine.paper.PaperUploadRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch
import java.io.File

/**
 * 图片论文上传
 */
class ImagesPaperVModel : ZViewModel() {

    /**
     * The repository is created on the first request from any method, and all four methods then
     * share it.
     */
    private val repository by lazy {
        PaperUploadRepository()
    }

    val uploadResult = MutableLiveData<Result<Any>>()
    val paperInfoResult = MutableLiveData<Result<PaperInfoInitBean>>()
    val paperDetailResult = MutableLiveData<Result<PaperDetailReponseBean>>()
    val imagesResult = MutableLiveData<Result<List<PaperImageResponseBean>>>()

    fun uploadImagesPaper(
        siteId: String,
        catalogId: String,
        title: String,
        source: String,
        sourceURL: String,
        author: String,
        summary: String,
        imagesInfo: String,
        commitFlag: String,
        contentID: String,
    ) {
        viewModelScope.launch {
            // The loading assignment sits inside runCatching, so an exception from the repository
            // call becomes a failure in result instead of ending the coroutine. On success, result
            // holds the repository call's return value.
            val result = runCatching {
                uploadResult.value = Result.loading()
                repository.uploadImagesPaper(
                    siteId,
                    catalogId,
                    title,
                    source,
                    sourceURL,
                    author,
                    summary,
                    imagesInfo,
                    commitFlag,
                    contentID,
                )
            }
            postResponse(result, uploadResult)
        }
    }

    fun paperInfoInit(catalogId: String) {
        viewModelScope.launch {
            val result = runCatching {
                paperInfoResult.value = Result.loading()
                repository.paperInfoInit(catalogId)
            }
            postResponse(result, paperInfoResult)
        }
    }

    fun getMemberPaperInfo(id: String, siteId: String) {
        viewModelScope.launch {
            val result = runCatching {
                paperDetailResult.value = Result.loading()
                repository.getMemberPaperInfo(id, siteId)
            }
            postResponse(result, paperDetailResult)
        }
    }

    /**
     * Repeated calls each launch their own coroutine without cancelling earlier ones, so
     * imagesResult receives outcomes in the order the requests finish.
     */
    fun uploadImages(siteId: String, catalogId: String, files: Array<File>) {
        viewModelScope.launch {
            val result = runCatching {
                imagesResult.value = Result.loading()
                repository.uploadImages(siteId, catalogId, files)
            }
            postResponse(result, imagesResult)
        }
    }

}
