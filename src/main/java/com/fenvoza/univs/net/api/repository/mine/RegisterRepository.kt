/*
 * Wraps the registration and password-recovery calls of dataSource. Each suspend method packs its
 * arguments into a HashMap of string fields under fixed keys and passes that map to one dataSource
 * call. The call runs inside runForResponse, inherited from RequestContext, and the method returns
 * that result. The methods keep no state of their own, so they can be called in any order.
 */
package com.fenvoza.univs.net.api.repository.mine

import com.fenvoza.univs.net.base.RequestContext

class RegisterRepository : RequestContext() {
    suspend fun checkAccount(userName: String) = runForResponse {
        HashMap<String, String>().apply {
            put("userName", userName)
        }.let {
            dataSource.checkPhoneOrEmailExists(it)
        }
    }

    /**
     * Sends only the mobile number, to sendPhoneCodeForReset rather than to the
     * sendVerificationCode used by sendCode.
     */
    suspend fun findPwdCode(mobile: String) = runForResponse {
        HashMap<String, String>().apply {
            put("mobile", mobile)
        }.let {
            dataSource.sendPhoneCodeForReset(it)
        }
    }

    suspend fun sendCode(mobile: String) = runForResponse {
        HashMap<String, String>().apply {
            put("mobile", mobile)
        }.let {
            dataSource.sendVerificationCode(it)
        }
    }

    /**
     * Despite the name, no new password is sent here: only the email address goes to
     * sendEmailForReset.
     */
    suspend fun updatePwdByEmail(email: String) = runForResponse {
        HashMap<String, String>().apply {
            put("email", email)
        }.let {
            dataSource.sendEmailForReset(it)
        }
    }

    suspend fun phoneRegister(mobile: String, password: String, verifyCode: String) = runForResponse {
        HashMap<String, String>().apply {
            put("mobile", mobile)
            put("password", password)
            // passwordConfirm repeats password, so the two values sent always match;
            // updatePwdByPhone and emailRegister do the same.
            put("passwordConfirm", password)
            put("verifyCode", verifyCode)
        }.let {
            dataSource.registerByMobile(it)
        }
    }

    suspend fun updatePwdByPhone(mobile: String, password: String, verifyCode: String) = runForResponse {
        HashMap<String, String>().apply {
            put("mobile", mobile)
            put("password", password)
            put("passwordConfirm", password)
            put("verifyCode", verifyCode)
        }.let {
            dataSource.resetPasswordByMobile(it)
        }
    }

    suspend fun emailRegister(email: String, password: String) = runForResponse {
        HashMap<String, String>().apply {
            put("email", email)
            put("password", password)
            put("passwordConfirm", password)
        }.let {
            dataSource.registerByEmail(it)
        }
    }

}
