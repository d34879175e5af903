/*
 * Fetches one site's catalog tree by passing siteId, as siteID, with the inherited deviceId to
 * getPaperCatalog inside runForResponse.
 */
package com.fenvoza.univs.net.api.repository.mine

import com.fenvoza.univs.bean.PaperCatalogBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class ColumnRepository : RequestContext() {

    suspend fun columnTree(siteId: String): BaseResponse<List<PaperCatalogBean>> {
        return runForResponse {
            val params = HashMap<String, String>()
            params["siteID"] = siteId
            dataSource.getPaperCatalog(deviceId, params)
        }
    }
}
