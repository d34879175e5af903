/*
 * Wraps the profile calls of dataSource: each method builds a map of fields and passes it, with
 * the deviceId inherited from RequestContext, to one dataSource call inside runForResponse.
 */
package com.fenvoza.univs.net.api.repository.mine

import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext
import com.fenvoza.univs.util.MultipartBuilder
import java.io.File

class UserInfoRepository : RequestContext() {
    suspend fun uploadPersonBg(siteId: String, imageFile: File?) = runForResponse {
        HashMap<String, Any>().apply {
            put("siteID", siteId)
            // The !! throws NullPointerException inside runForResponse when imageFile is null,
            // despite the nullable parameter.
            put("file", imageFile!!)
        }.let {
            // The map holds both the siteID string and the File, so it is typed Any and turned
            // into multipart parts before the upload call.
            MultipartBuilder.buildMultipartParts(it)
        }.let {
            dataSource.uploadBackground(deviceId, it)
        }
    }

    /**
     * The only method here with a declared result type, BaseResponse<UserBean>.
     */
    suspend fun getMemberInfo(siteId: String): BaseResponse<UserBean> = runForResponse {
        HashMap<String, String>().apply {
            put("siteID", siteId)
        }.let {
            dataSource.getUserInfo(deviceId, it)
        }
    }

    suspend fun updateInfo(realName: String,
                           nickName: String,
                           gender: String,
                           ssoUserToken: String) = runForResponse{
        HashMap<String,String>().apply {
            put("realName",realName)
            put("nickName",nickName)
            put("gender",gender)
            put("ssoUserToken",ssoUserToken)
        }.let {
            dataSource.updateUserInfo(deviceId,it)
        }
    }

}
