/*
 * Holds the screen state for creating or editing a video paper. Each public method starts a
 * coroutine in viewModelScope, marks its own LiveData as loading, calls the matching
 * PaperUploadRepository method, then passes the runCatching outcome and that same LiveData to
 * postResponse. The four LiveData fields are separate, so requests can overlap and each observer
 * sees only its own request's states.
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

class VideoPaperVModel : ZViewModel() {

    /**
     * Built on the first request, not when the view model is created.
     */
    private val repository: PaperUploadRepository by lazy {
        PaperUploadRepository()
    }

    /**
     * Observers get loading first, then whatever postResponse publishes for the upload.
     */
    val uploadResult = MutableLiveData<Result<Any>>()
    val paperInfoInitResult = MutableLiveData<Result<PaperInfoInitBean>>()
    val memberPaperInfoResult = MutableLiveData<Result<PaperDetailReponseBean>>()
    val uploadImagesResult = MutableLiveData<Result<List<PaperImageResponseBean>>>()
    fun uploadVideoPaper(
        siteId: String,
        catalogId: String,
        logoFile: String,
        author: String,
        title: String,
        summary: String,
        videoFile: File?,
        path: String,
        commitFlag: String,
        contentID: String
    ) {
        viewModelScope.launch {
            // Setting loading inside runCatching means an exception from it or from the repository
            // is captured and still reaches postResponse instead of escaping the coroutine.
            val result = kotlin.runCatching {
                // setValue can be used here because viewModelScope runs on the main thread.
                uploadResult.setValue(Result.loading())
                repository.uploadVideoPaper(
                    siteId,
                    catalogId,
                    logoFile,
                    author,
                    title,
                    summary,
                    videoFile,
                    path,
                    commitFlag,
                    contentID
                )
            }
            postResponse(result, uploadResult)
        }
    }

    fun paperInfoInit(
        catalogId: String
    ) {
        viewModelScope.launch {
            val result = kotlin.runCatching {
                paperInfoInitResult.setValue(Result.loading())
                repository.paperInfoInit(catalogId)
            }
            postResponse(result, paperInfoInitResult)
        }
    }

    fun getMemberPaperInfo(id: String, siteId: String) {
        viewModelScope.launch {
            val result = kotlin.runCatching {
                memberPaperInfoResult.setValue(Result.loading())
                repository.getMemberPaperInfo(id, siteId)
            }
            postResponse(result, memberPaperInfoResult)
        }
    }


    fun uploadImage(siteId: String, catalogId: String, files: File?) {
        viewModelScope.launch {
            val result = kotlin.runCatching {
                uploadImagesResult.setValue(Result.loading())
                // A null file throws here; runCatching catches it, so it reaches postResponse as a
                // failure instead of crashing.
                repository.uploadImage(siteId, catalogId, files!!)
            }
            postResponse(result, uploadImagesResult)
        }
    }

}
