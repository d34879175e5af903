/*
 * Runs the paper screen's repository requests in viewModelScope: each public method sets its own
 * LiveData to loading, awaits the repository call inside runCatching, and passes the resulting
 * kotlin Result to the inherited postResponse along with that same LiveData. Observers therefore
 * watch one LiveData per request kind. Coroutines stop when the ViewModel is cleared. The
 * main-thread dispatcher of viewModelScope lets the loading state be assigned through value
 * directly.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.state.Result
import com.fenvoza.univs.bean.PaperDetailReponseBean
import com.fenvoza.univs.bean.PaperImageResponseBean
import com.fenvoza.univs.bean.PaperInfoInitBean
import com.fenvoza.univs.net.api.repository.mine.paper.PaperUploadRepository
import com.fenvoza.univs.net.base.ZViewModel
import java.io.File
import kotlinx.coroutines.launch

/**
 * Holds one LiveData per request kind, so a loading state or result from one call never overwrites
 * another's; each request first posts loading, then whatever postResponse derives from the outcome.
 */
class ImageTextPaperVModel : ZViewModel() {
    /**
     * Created lazily, so the repository is only built when the first request runs.
     */
    private val repository by lazy { PaperUploadRepository() }
    /**
     * Typed as Any because the upload result is not read here, only forwarded.
     */
    val uploadLiveData = MutableLiveData<Result<Any>>()
    val paperInfoLiveData = MutableLiveData<Result<PaperInfoInitBean>>()
    val paperDetailLiveData = MutableLiveData<Result<PaperDetailReponseBean>>()
    val imagesLiveData = MutableLiveData<Result<List<PaperImageResponseBean>>>()

    /**
     * All nine arguments go to the repository unchanged and in the same order, so any validation
     * happens there.
     */
    fun uploadImageTextPaper(
        siteId: String,
        catalogId: String,
        author: String,
        title: String,
        bodyText: String,
        commitFlag: String,
        source: String,
        sourceUrl: String,
        contentID: String
    ) {
        viewModelScope.launch {
            // Setting loading inside runCatching means even that assignment's failure is captured
            // and reported through postResponse rather than crashing the coroutine.
            val response = runCatching {
                uploadLiveData.value = Result.loading()
                repository.uploadImageTextPaper(
                    siteId,
                    catalogId,
                    author,
                    title,
                    bodyText,
                    commitFlag,
                    source,
                    sourceUrl,
                    contentID
                )
            }
            postResponse(response, uploadLiveData)
        }
    }

    /**
     * Repeated calls share paperInfoLiveData, so a second call's loading state and result
     * overwrite the first's.
     */
    fun paperInfoInit(catalogId: String) {
        viewModelScope.launch {
            val response = runCatching {
                paperInfoLiveData.value = Result.loading()
                repository.paperInfoInit(catalogId)
            }
            postResponse(response, paperInfoLiveData)
        }
    }

    /**
     * Publishes the fetched detail for the given id and siteId into paperDetailLiveData.
     */
    fun getMemberPaperInfo(id: String, siteId: String) {
        viewModelScope.launch {
            val response = runCatching {
                paperDetailLiveData.value = Result.loading()
                repository.getMemberPaperInfo(id, siteId)
            }
            postResponse(response, paperDetailLiveData)
        }
    }

    /**
     * The files array is handed over as is, and the uploaded images' response list lands in
     * imagesLiveData.
     */
    fun uploadImages(siteId: String, catalogId: String, files: Array<File>) {
        viewModelScope.launch {
            val response = runCatching {
                imagesLiveData.value = Result.loading()
                repository.uploadImages(siteId, catalogId, files)
            }
            postResponse(response, imagesLiveData)
        }
    }
}
