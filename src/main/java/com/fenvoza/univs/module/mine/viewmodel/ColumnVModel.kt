/*
 * Loads a site's home column tree: columnTree launches in viewModelScope, sets columnTreeState to
 * loading, fetches from the lazily created ColumnRepository inside runCatching, and hands the
 * captured result and columnTreeState to the inherited postResponse.
 */
package com.fenvoza.univs.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.PaperCatalogBean
import com.fenvoza.univs.net.api.repository.mine.ColumnRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class ColumnVModel : ZViewModel() {

    val columnTreeState = MutableLiveData<Result<List<PaperCatalogBean>>>()

    private val repository by lazy(::ColumnRepository)

    /**
     * 首页栏目树
     */
    fun columnTree(siteId: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                columnTreeState.value = Result.loading()
                repository.columnTree(siteId)
            }, columnTreeState)
        }
    }

}
