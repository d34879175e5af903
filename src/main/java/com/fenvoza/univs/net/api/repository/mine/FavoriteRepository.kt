/*
 * Removes a favorite and pages through a user's favorites. Each call builds a string map of
 * request parameters and hands it, with deviceId, to a dataSource call run inside runForResponse.
 */
package com.fenvoza.univs.net.api.repository.mine

import com.fenvoza.univs.bean.MyFavoriteListBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class FavoriteRepository: RequestContext() {
    suspend fun unFavorite(favType: String, contentId: String): BaseResponse<Any>{
        return runForResponse {
            val params = HashMap<String, String>()
            params["_favType"] = favType
            params["_ID"] = contentId

            // favType and contentId are sent both as separate arguments and inside params.
            dataSource.deleteFavorite(favType, contentId, deviceId, params)
        }
    }

    suspend fun getMyFavoriteList(pageIndex:String, pageSize: String, siteId: String, keyWord : String): BaseResponse<MyFavoriteListBean> {
        return runForResponse {
            val params = HashMap<String, String>()
            params["pageIndex"] = pageIndex
            params["pageSize"] = pageSize
            params["type"] = "Content"
            params["siteID"] = siteId
            // An empty keyWord adds no title entry, so the list is not narrowed by title.
            if(keyWord.length > 0){
                params["title"] = keyWord
            }

            dataSource.getFavoriteList(deviceId, params)
        }
    }
}
