/*
 * Loads the user's favorite list page by page and removes single favorites, with each call
 * reporting to its own LiveData. Each method launches a coroutine in viewModelScope, sets its
 * LiveData to loading, runs the repository call inside runCatching, then hands the outcome to
 * postResponse.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.MyFavoriteListBean
import com.fenvoza.univs.net.api.repository.mine.FavoriteRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class FavoriteVModel : ZViewModel() {

    /**
     * Created on the first request, not when the view model is built.
     */
    private val repository by lazy {
        FavoriteRepository()
    }

    val favoriteListLiveData = MutableLiveData<Result<MyFavoriteListBean>>()

    val unFavoriteLiveData = MutableLiveData<Result<Any>>()

    fun getMyFavoriteList(pageIndex:String,pageSize:String,siteId:String,keyWord: String) {
        viewModelScope.launch {
            // Exceptions from the repository are caught here and passed on to postResponse, so
            // they do not end the coroutine.
            val result = runCatching {
                favoriteListLiveData.value = Result.loading()
                repository.getMyFavoriteList(pageIndex,pageSize,siteId,keyWord)
            }
            postResponse(result, favoriteListLiveData)

        }
    }

    fun unFavorite(favType: String,contentId:String){
        viewModelScope.launch {
            val result = runCatching {
                // Observers see the loading state before the repository call starts.
                unFavoriteLiveData.value = Result.loading()
                repository.unFavorite(favType, contentId)
            }
            postResponse(result, unFavoriteLiveData)
        }
    }
}
