/*
 * Wraps the studio and microjournal network calls as suspend functions. Calls that build a string
 * map of query keys pass it with deviceId and run inside runForResponse, returning the whole
 * BaseResponse. Calls that take only an address run inside runForValue and return the bare
 * payload. Every call goes through dataSource, which this class does not declare itself.
 */
package com.fenvoza.univs.repository.school

import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.HomeOtherInfoBean
import com.fenvoza.univs.bean.NormalAriticalListBean
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.bean.StudioListBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class SchoolRepository : RequestContext() {

    suspend fun studioInfo(
        siteId: String, studioId: String
    ): BaseResponse<StudioBean> = runForResponse {

        val map = HashMap<String, String>()
        // The keys are spelled siteID and studioID with a capital ID, so renaming the Kotlin
        // parameters does not change what is sent.
        map["siteID"] = siteId
        map["studioID"] = studioId

        dataSource.getStudioInfo(deviceId, map)

    }

    //微刊列表
    suspend fun getArticalList(
        address: String
    ): ArticalListBean = runForValue {
        // Unlike the map-based calls, this passes a full address and no deviceId.
        dataSource.fetchArticleList(address)
    }

    //首页其他信息
    suspend fun getBaseInfo(
        address: String
    ): List<HomeOtherInfoBean> = runForValue {
        dataSource.fetchOtherHomeInfo(address)
    }


    //获取工作室列表
    suspend fun getStudioList(
        pageIndex: String, pageSize: String,
        type: String,
        keyWord: String
    ): BaseResponse<StudioListBean> = runForResponse {

        val map = HashMap<String, String>()
        // Paging values stay strings and are not range-checked here, so any bad index reaches the
        // data source unchanged.
        map["pageIndex"] = pageIndex
        map["pageSize"] = pageSize
        map["type"] = type
        // The keyWord parameter is sent under the key searchWord, not keyWord.
        map["searchWord"] = keyWord

        dataSource.getAttentionStudios(deviceId, map)

    }

    //工作室的关注和取消关注
    suspend fun updateAttention(type: String, studioId: String): BaseResponse<Any> =
        runForResponse {

            val map = HashMap<String, String>()
            // The type is passed through as given, so whether this follows or unfollows the studio
            // depends only on the caller's value.
            map["type"] = type
            map["studioID"] = studioId

            dataSource.followStudio(deviceId, map)

        }

    //关注的微刊内容列表
    suspend fun getAttentionArticals(
        siteId: String, pageIndex: String, pageSize: String
    ): BaseResponse<NormalAriticalListBean> =
        runForResponse {
            val map = HashMap<String, String>()
            map["pageIndex"] = pageIndex
            map["pageSize"] = pageSize
            map["siteID"] = siteId

            dataSource.getAttentionArticles(deviceId, map)
        }

    //获取微刊内容列表
    suspend fun getNewArticalList(
        siteId: String,
        catalogAlias: String,
        pageSize: String,
        pageIndex: String,
        contentType: String
    ): BaseResponse<ArticalListBean> =
        runForResponse {
            val map = HashMap<String, String>()
            map["siteID"] = siteId
            map["catalogAlias"] = catalogAlias
            map["pageSize"] = pageSize
            map["pageIndex"] = pageIndex
            // hasAttribute is always recommend, and callers cannot change it through this method.
            map["hasAttribute"] = "recommend"
            map["contentType"] = contentType

            dataSource.getArticleContent(
                deviceId,
                map
            )
        }


    //微刊系统的头部信息
    suspend fun getArticalBaseInfo(
        address: String
    ): List<ArticalHeaderInfoBean> = runForValue {
        dataSource.fetchArticleHeaders(address)
    }

}
