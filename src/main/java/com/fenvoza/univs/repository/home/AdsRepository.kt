/*
 * Fetches the start-up ad list from the inherited dataSource for the inherited deviceId, wrapping
 * the call in runForResponse.
 */
package com.fenvoza.univs.repository.home

import com.fenvoza.univs.bean.AdsBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class AdsRepository : RequestContext() {

    suspend fun spalshAds(): BaseResponse<List<AdsBean>> {
        return runForResponse {
            dataSource.getStartAds(deviceId)
        }
    }
}
