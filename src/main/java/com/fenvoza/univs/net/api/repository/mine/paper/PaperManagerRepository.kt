/*
 * Wraps four paper-related remote calls that share one pattern: each builds a string map of
 * request fields keyed from its arguments and passes it, with the inherited deviceId, to
 * dataSource inside runForResponse, which returns the BaseResponse. The class holds no fields of
 * its own, so the calls need no set order.
 */
package com.fenvoza.univs.net.api.repository.mine.paper

import com.fenvoza.univs.bean.MyPaperListBean
import com.fenvoza.univs.bean.PaperPersonInfoBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class PaperManagerRepository: RequestContext() {

    /**
     * For example, an empty status and keyWord "abc" send only siteID, pageIndex, pageSize and
     * searchWord, plus catelogID when catalogId is set.
     */
    suspend fun myPaperList(siteId:String, catalogId:String, pageIndex:String, pageSize:String,status:String,keyWord:String): BaseResponse<MyPaperListBean> {
        return runForResponse {
            val map = HashMap<String,String>()
            map["siteID"] = siteId
            // optional filters are only sent when set
            if (catalogId.isNotEmpty()){
                 map["catelogID"] = catalogId
            }
            map["pageIndex"] = pageIndex
            map["pageSize"] = pageSize
            if (status.isNotEmpty()){
                map["status"] = status
            }
            if (keyWord.isNotEmpty()){
                map["searchWord"] = keyWord
            }
            dataSource.getMyContributions(deviceId, map)
        }
    }

    /**
     * The summary is always sent, even when empty.
     */
    suspend fun updatePaperMyInfo(siteId:String, summary:String): BaseResponse<Any> {
        return runForResponse {
            val map = HashMap<String,String>()
            map["siteID"] = siteId
            map["summary"] = summary
            dataSource.updatePaperPersonInfo(deviceId, map)
        }
    }

    suspend fun delPaper(id:String,siteId:String): BaseResponse<Any> {
        return runForResponse {
            val map = HashMap<String,String>()
            map["siteID"] = siteId
            map["id"] = id
            // The id goes to dataSource twice, as its own argument and inside the map.
            dataSource.deletePaper(id, deviceId,map)
        }
    }

    suspend fun getPaperMyInfo(siteId:String): BaseResponse<PaperPersonInfoBean> {
        return runForResponse {
            val map = HashMap<String,String>()
            map["siteID"] = siteId
            dataSource.getPaperPersonInfo(deviceId, map)
        }
    }
}
