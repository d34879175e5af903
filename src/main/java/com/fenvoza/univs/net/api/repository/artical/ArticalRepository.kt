/*
 * Wraps article-related remote requests as suspend functions: favorites, comments and replies,
 * likes, studio follows, the user agreement and related recommendations. Most methods build a
 * fresh HashMap of string parameters inside a runForResponse block. They pass that map to the
 * matching dataSource call, together with the deviceId inherited from RequestContext, and the
 * result is typed as BaseResponse. The two address-based fetches use runForValue instead, send no
 * map or deviceId, and take their return type from that block. Each map is local to its call, so
 * the methods share no state beyond the inherited dataSource and deviceId.
 */
package com.fenvoza.univs.net.api.repository.artical

import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.CommentListBean
import com.fenvoza.univs.bean.LikeCountBean
import com.fenvoza.univs.bean.UserAgreeBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext

class ArticalRepository : RequestContext() {

    /**
     * 添加收藏 请求
     */
    suspend fun addFavorite(favType:String, contentId: String): BaseResponse<Any> {
        // favType and contentId reach dataSource twice: as direct arguments and as the
        // "_favType"/"_ID" entries. unFavorite builds the identical map, so a key change here must
        // be mirrored there.
        return runForResponse {
            val map = HashMap<String, String>()
            map["_favType"] = favType
            map["_ID"] = contentId
            dataSource.addFavorite(favType,contentId,deviceId,map)
        }
    }

    /**
     * 发表评论
     */
    suspend fun submitComment(parentId: String,siteId: String,contentId:String,content:String): BaseResponse<Any> {
        return runForResponse {
            val map = HashMap<String, String>()
            map["ParentID"] = parentId
            map["siteID"] = siteId
            map["ContentID"] = contentId
            map["CmntContent"] = content
            // parentId is forwarded unchanged as "ParentID"; neither it nor an empty content is
            // checked here.
            dataSource.postComment(deviceId,map)
        }
    }

    /**
     * 否定/点赞
     */
    suspend fun likeOrUnlike(type:String, contentId: String): BaseResponse<Any> {
        return runForResponse {
            val map = HashMap<String, String>()
            map["type"] = type
            map["contentID"] = contentId
            // type is passed through as given, so the caller's value alone decides between like
            // and unlike.
            dataSource.postLike(deviceId,map)
        }
    }

    /**
     * 取消收藏
     */
    suspend fun unFavorite(favType:String, contentId: String): BaseResponse<Any> {
        return runForResponse {
            val map = HashMap<String, String>()
            map["_favType"] = favType
            map["_ID"] = contentId
            dataSource.deleteFavorite(favType,contentId,deviceId,map)
        }
    }

    /**
     * 获取图集详情基础信息
     */
    suspend fun getImagesDetailBaseInfo(address:String) = runForValue {
        // address goes straight to fetchImageDetails, with no parameter map or deviceId attached.
        dataSource.fetchImageDetails(address)
    }

    /**
     * 点赞评论
     */
    suspend fun supportComment(id: String): BaseResponse<Any> {
        return runForResponse {
            val map = HashMap<String, String>()
            map["ID"] = id
            // The comment id is sent both as the call argument and as the "ID" map entry.
            dataSource.supportComment(id,deviceId,map)
        }
    }

    /**
     * 获取评论列表
     */
    suspend fun getCommentList(contentId:String,pageIndex:String, pageSize: String): BaseResponse<CommentListBean> {
        return runForResponse {
            val map = HashMap<String, String>()
            // contentId appears both as an argument and as "CID". pageIndex and pageSize stay
            // strings, so formatting page numbers is left to the caller.
            map["CID"] = contentId
            map["pageIndex"] = pageIndex
            map["pageSize"] = pageSize
            dataSource.getComments(contentId,deviceId,map)
        }
    }

    /**
     * 获取图集详情 评论 收藏 计数
     */
    suspend fun articalBottomInfo(siteId:String,contentID: String): BaseResponse<ArticalBottomInfoBean> {
        return runForResponse {
            val map = HashMap<String, String>()
            map["siteID"] = siteId
            map["contentID"] = contentID
            dataSource.getArticleBottomInfo(deviceId,map)
        }
    }

    /**
     * 获取文章点赞信息
     */
    suspend fun articalZanState(contentId: String): BaseResponse<Any> {
        return runForResponse {
            val map = HashMap<String, String>()
            // The key is spelled "contentID", matching likeOrUnlike; keys are sent exactly as
            // written.
            map["contentID"] = contentId
            dataSource.getLikeStatus(deviceId,map)
        }
    }


    /**
     * 获取非图集详情 的 头信息
     */
    suspend fun getArticalBaseInfo(address: String) = runForValue {
        dataSource.fetchArticleHeaders(address)
    }

    /**
     * 文章关注或取消
     */
    suspend fun updateAttention(type:String, studioId: String): BaseResponse<Any> {
        return runForResponse {
            val map = HashMap<String, String>()
            map["type"] = type
            map["studioID"] = studioId
            // type is forwarded untouched, so this one method serves both following and
            // unfollowing.
            dataSource.followStudio(deviceId,map)
        }
    }

    /**
     * 获取评论回复列表
     */
    suspend fun getReplyList(contentId:String,id:String,pageIndex:String, pageSize: String): BaseResponse<CommentListBean> {
        return runForResponse {
            val map = HashMap<String, String>()
            map["CID"] = contentId
            // Reply pages reuse the CID/pageIndex/pageSize keys of getCommentList and add the
            // parent comment's "ID".
            map["ID"] = id
            map["pageIndex"] = pageIndex
            map["pageSize"] = pageSize
            dataSource.getCommentReferData(contentId,id,deviceId,map)
        }
    }

    /**
     * 获取文章点赞气泡数
     */
    suspend fun articalZanCount(contentId: String): BaseResponse<LikeCountBean> {
        return runForResponse {
            val map = HashMap<String, String>()
            // The key here is "contentId" with a lowercase d, unlike the "contentID" used by
            // articalZanState.
            map["contentId"] = contentId
            dataSource.getLikeCount(deviceId,map)
        }
    }

    /**
     * 获取协议
     */
    suspend fun appAgreement(siteId: String): BaseResponse<UserAgreeBean> {
        return runForResponse {
            val map = HashMap<String, String>()
            map["siteID"] = siteId
            dataSource.getUserAgreement(deviceId,map)
        }
    }

    /**
     * 相关推荐
     */
    suspend fun relateRecommend(siteId: String, contentTypeId: String, keyWord: String, pageSize: String, pageIndex: String): BaseResponse<ArticalListBean> {
        return runForResponse {
            val map = HashMap<String, String>()
            map["siteID"] = siteId
            map["contentTypeID"] = contentTypeId
            // keyWord is sent under the key "query", while the other arguments keep their own
            // names.
            map["query"] = keyWord
            map["pageSize"] = pageSize
            map["pageIndex"] = pageIndex
            dataSource.getRecommendResult(deviceId,map)
        }
    }


}
