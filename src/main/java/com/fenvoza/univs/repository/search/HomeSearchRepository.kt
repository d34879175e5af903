/*
 * Builds string parameter maps for search suggestions, home search results and follow toggles.
 * Each map goes to a dataSource call together with deviceId inside runForResponse, whose result is
 * returned as the BaseResponse. dataSource and deviceId come from RequestContext.
 */
package com.fenvoza.univs.repository.search

import com.fenvoza.univs.bean.HomeSearchBean
import com.fenvoza.univs.bean.SearchRWordBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

import java.util.HashMap

class HomeSearchRepository : RequestContext() {

    /**
     * 搜索关键字;
     */
    suspend fun recommendSearchWord(query: String): BaseResponse<List<SearchRWordBean>> {
        return runForResponse {
            val hashMap = HashMap<String, String>().apply {
                this["query"] = query
            }
            dataSource.getSearchSuggestions(deviceId, map = hashMap)
        }
    }


    /**
     * 首页搜索结果;
     * @param query 搜索关键字(为空时不传)
     * @param searchWord 搜索关键字(为空时不传)
     * @param pageIndex 第几页
     * @param pageSize 一页显示多少条
     * @param catalogID 查询分类ID(为空时不传)
     */
    suspend fun homeSearchList(
        siteId: String,
        query: String,
        searchWord: String,
        pageIndex: String,
        pageSize: String,
        catalogID: String
    ): BaseResponse<HomeSearchBean> {
        return runForResponse {
            val hashMap = HashMap<String, String>().apply {
                this["siteID"] = siteId
                // Empty optional filters are left out of the map instead of being sent as empty
                // strings. Example: query "abc" with empty searchWord and catalogID sends only
                // siteID, query, pageIndex and pageSize.
                if (query.isNotEmpty()) this["query"] = query
                if (searchWord.isNotEmpty()) this["searchWord"] = searchWord
                // Paging values are always sent unchanged, even when empty.
                this["pageIndex"] = pageIndex
                this["pageSize"] = pageSize
                if (catalogID.isNotEmpty()) this["catalogID"] = catalogID
            }
            dataSource.searchHome(deviceId, map = hashMap)
        }
    }

    /**
     * 搜索列表关注、取消关注;
     * @param type 关注类型
     * @param studioId 栏目ID;
     */
    suspend fun updateAttention(
        type: String,
        studioId: String
    ): BaseResponse<Any?> {
        return runForResponse {
            val paramArg = HashMap<String, String>().apply {
                this["type"] = type
                // The map key is studioID, spelled differently from the parameter name.
                this["studioID"] = studioId
            }
            dataSource.followStudio(deviceId, paramArg)
        }
    }
}
