/*
 * Builds home-screen requests on the inherited dataSource. Calls keyed by siteID are sent with the
 * inherited deviceId and wrapped by runForResponse, so callers get a BaseResponse. The other-info
 * and address-based calls go through runForValue and return the bare value.
 */
package com.fenvoza.univs.repository.home

import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.HomeCatalogBean
import com.fenvoza.univs.bean.HomeIndexInfoBean
import com.fenvoza.univs.bean.HomeOtherInfoBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class HomeRepository : RequestContext() {

    suspend fun getHomeChannelList(siteId: String): BaseResponse<HomeCatalogBean> {
        return runForResponse {
            val params = hashMapOf<String, String>()
            params["siteID"] = siteId

            dataSource.getHomeCatalog(deviceId, params)
        }
    }

    suspend fun getHomeIndexInfo(siteId: String): BaseResponse<HomeIndexInfoBean> {
        return runForResponse {
            val params = hashMapOf<String, String>()
            params["siteID"] = siteId

            dataSource.getHomeIndexInfo(deviceId, params)
        }
    }

    /**
     * Unlike the address-based calls, this one still sends deviceId, yet it yields the list
     * directly rather than a BaseResponse.
     */
    suspend fun getHomeOtherInfo(): List<HomeOtherInfoBean> {
        return runForValue {
            dataSource.getOtherHomeInfo(deviceId)
        }
    }

    /**
     * The address is passed straight to fetchOtherHomeInfo without a deviceId.
     */
    suspend fun getBaseInfo(address: String): List<HomeOtherInfoBean> {
        return runForValue {
            dataSource.fetchOtherHomeInfo(address)
        }
    }

    suspend fun getArticalList(address: String): ArticalListBean {
        return runForValue {
            dataSource.fetchArticleList(address)
        }
    }

    /**
     * Paging arguments are strings sent unchanged, so callers format them themselves, for example
     * pageSize "10" and pageIndex "1".
     */
    suspend fun getNewArticalList(
        siteId: String,
        catalogAlias: String,
        pageSize: String,
        pageIndex: String,
        contentType: String
    ): BaseResponse<ArticalListBean> {
        return runForResponse {
            val params = hashMapOf<String, String>()
            params["siteID"] = siteId
            params["catalogAlias"] = catalogAlias
            params["pageSize"] = pageSize
            params["pageIndex"] = pageIndex
            // Every request from this method carries hasAttribute=recommend, whatever the
            // arguments.
            params["hasAttribute"] = "recommend"
            params["contentType"] = contentType

            dataSource.getArticleContent(deviceId, params)
        }
    }
}
