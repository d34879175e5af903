/*
 * Signs a user in with name and password and signs out, each through runForResponse with the
 * inherited deviceId.
 */
package com.fenvoza.univs.net.api.repository.mine

import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class LoginRepository : RequestContext() {
    suspend fun login(userName: String, pwd: String): BaseResponse<UserBean>{
        return runForResponse {
            val params = HashMap<String, String>()
            params["userName"] = userName
            params["password"] = pwd

            dataSource.login(deviceId, params)
        }
    }

    suspend fun loginOut(): BaseResponse<Any>{
        return runForResponse {
            // Logout sends no parameters beyond deviceId.
            dataSource.logout(deviceId)
        }
    }
}
