/*
 * Sends content votes as report calls through the inherited dataSource. Each call is wrapped in
 * runForResponse and tagged with the inherited deviceId.
 */
package com.fenvoza.univs.net.api.repository.artical

import com.fenvoza.univs.bean.VoteItemBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class VoteRepository : RequestContext() {

    suspend fun voteType(): BaseResponse<List<VoteItemBean>> {
        return runForResponse {
            dataSource.getReportTypes(deviceId)
        }
    }

    suspend fun vote(source: String, contentId: String, type: String): BaseResponse<Any> {
        return runForResponse {
            // The keys source, contentId and type are the field names sent; each argument goes in
            // unchanged, with no check for empty values.
            val params = hashMapOf<String, String>()
            params["source"] = source
            params["contentId"] = contentId
            params["type"] = type

            dataSource.reportContent(deviceId, params)
        }
    }
}
