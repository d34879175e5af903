/*
 * Builds ApiService on Retrofit, using an OkHttp client that has AuthInterceptor and a 9-second
 * connect timeout, plus scalar and Gson converters. Each createService call creates a new client
 * and Retrofit instance.
 */
package com.fenvoza.univs.net.api

import com.google.gson.GsonBuilder
import com.fenvoza.univs.net.base.AuthInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object ApiServiceFactory {
    private fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(AuthInterceptor())
        builder.connectTimeout(9000, TimeUnit.MILLISECONDS)
        return builder.build()
    }

    fun createService(): ApiService {
        // Scalars is added before Gson, so String and primitive types go to it first and Gson
        // handles the beans.
        val retrofit = Retrofit.Builder()
            .baseUrl("http://www.univs.cn/front/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(createHttpClient())
            .build()
        return retrofit.create(ApiService::class.java)
    }
}
