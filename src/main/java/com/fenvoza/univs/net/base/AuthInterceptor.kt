/*
 * An OkHttp interceptor that copies each request and adds headers. Authorization is added only
 * when the session token is non-empty, and a JSON Content-Type and keep-alive are always added.
 * The copy is then sent down the chain.
 */
package com.fenvoza.univs.net.base

import com.fenvoza.univs.util.UserSession
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder().build()
        val builder = request.newBuilder()
        val token = UserSession.authorization
        if (!token.isNullOrEmpty()) {
            // addHeader appends, so any header of the same name already on the request stays
            // alongside it.
            builder.addHeader("Authorization", token)
        }
        builder.addHeader("Content-Type", "application/json;charset=UTF-8")

        builder.addHeader("Connection", "keep-alive")
        // The method and body are carried over unchanged.
        builder.method(request.method, request.body)
        builder.url(url)
        return chain.proceed(builder.build())
    }

}
