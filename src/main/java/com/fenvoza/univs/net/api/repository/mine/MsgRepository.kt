/*
 * Lists, marks read and deletes member messages. Every method fills a string map and passes it,
 * with deviceId, to one dataSource call inside runForResponse, returning that call's BaseResponse.
 */
package com.fenvoza.univs.net.api.repository.mine

import com.fenvoza.univs.bean.MessageListBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class MsgRepository : RequestContext() {
    suspend fun getMsgList(pageIndex: String, pageSize: String, sName: String): BaseResponse<MessageListBean> {
        return runForResponse {
            val params = HashMap<String, String>()
            params["pageIndex"] = pageIndex
            params["pageSize"] = pageSize
            // Unlike the favorites title filter, searchName is always sent, even when sName is
            // empty.
            params["searchName"] = sName

            dataSource.getMessageList(deviceId, params)
        }
    }

    suspend fun readMsg(ids: String): BaseResponse<Any> {
        return runForResponse {
            val params = HashMap<String, String>()
            // ids is passed on unchanged as a single string under IDs.
            params["IDs"] = ids

            dataSource.updateMemberMessage(deviceId, params)
        }
    }

    suspend fun delMsg(ids: String): BaseResponse<Any> {
        return runForResponse {
            val params = HashMap<String, String>()
            // This builds the same map as readMsg; only the dataSource call differs.
            params["IDs"] = ids

            dataSource.deleteMessage(deviceId, params)
        }
    }
}
