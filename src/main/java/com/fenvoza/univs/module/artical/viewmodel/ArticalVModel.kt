/*
 * Backs an article detail screen by turning each load request or user action into a repository
 * call whose outcome is published on a matching LiveData. Every public method follows the same
 * path. It launches a coroutine in viewModelScope, sets its target LiveData to loading and calls
 * the repository. It then passes the runCatching outcome and that LiveData to the inherited
 * postResponse or postResult. The lazily created repository is the only state the methods share,
 * and each public LiveData has exactly one method writing to it. No call order between the methods
 * is required.
 */
package com.fenvoza.univs.module.artical.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.CommentListBean
import com.fenvoza.univs.bean.ImageDetailInfoBean
import com.fenvoza.univs.net.api.repository.artical.ArticalRepository
import com.fenvoza.univs.net.base.ZViewModel
import com.fenvoza.univs.state.Result
import kotlinx.coroutines.launch

class ArticalVModel : ZViewModel() {

    /**
     * Built by whichever method runs first, then reused by every method for the life of the
     * ViewModel.
     */
    private val repository by lazy { ArticalRepository() }


    /**
     * 新闻详情头部详细信息
     */
    val headerInfoResult = MutableLiveData<Result<List<ArticalHeaderInfoBean>>>()


    /**
     * 图集新闻详情信息
     */
    val imagesResult = MutableLiveData<Result<List<ImageDetailInfoBean>>>()


    /**
     * 新闻详情页点赞/取消点赞.
     */
    val likeResult = MutableLiveData<Result<Any>>()

    /**
     * 新闻详情底部信息
     */
    val bottomInfoResult = MutableLiveData<Result<ArticalBottomInfoBean>>()

    /**
     * 关注/取消关注结果
     */
    val attentionResult = MutableLiveData<Result<Any>>()

    /**
     * 提交评论
     */
    val submitCommentResult = MutableLiveData<Result<Any>>()

    /**
     * 拿到评论列表
     */
    val commentListResult = MutableLiveData<Result<CommentListBean>>()

    /**
     * 添加收藏
     */
    val addFavoriteResult = MutableLiveData<Result<Any>>()

    /**
     * 取消收藏.
     */
    val unFavoriteResult = MutableLiveData<Result<Any>>()

    /**
     * 对评论点赞
     */
    val supportResult = MutableLiveData<Result<Any>>()

    /**
     * 相关推荐
     */
    val relateResult = MutableLiveData<Result<ArticalListBean>>()

    /**
     * 未被读取
     */
    private val reserveResult = MutableLiveData<Result<Any>>()


    /**
     * @param siteId 信息所属站点
     * @param contentID 信息Id
     */
    fun articalBottomInfo(siteId: String, contentID: String) {
        // viewModelScope runs on the main dispatcher, which is why the loading value can be
        // assigned through value rather than postValue. It also cancels the request if the
        // ViewModel is cleared before the call finishes.
        viewModelScope.launch {
            postResponse(runCatching {
                // Loading is posted inside runCatching, before the repository call, so observers
                // see loading first and then exactly one success or failure value from
                // postResponse.
                bottomInfoResult.value = Result.loading()
                repository.articalBottomInfo(siteId, contentID)
            }, bottomInfoResult)
        }
    }


    /**
     * @param type 点赞/取消点赞
     * @param contentId 信息Id
     */
    fun likeOrUnlike(type: String, contentId: String) {
        viewModelScope.launch {
            // The caller's type string alone tells like from unlike here, since both directions
            // share this method and write to likeResult.
            postResponse(runCatching {
                likeResult.value = Result.loading()
                repository.likeOrUnlike(type, contentId)
            }, likeResult)
        }
    }

    /**
     * Removing and adding a favorite publish to separate fields, so an observer of
     * addFavoriteResult never sees the outcome of this call.
     */
    fun unFavorite(favType: String, contentId: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                unFavoriteResult.value = Result.loading()
                repository.unFavorite(favType, contentId)
            }, unFavoriteResult)
        }
    }


    /**
     * @param type 关注接口传参
     * @param studioId 关注接口传参
     */
    fun updateAttention(type: String, studioId: String) {
        // Following and unfollowing share this method; only the type string differs, and both
        // outcomes land on attentionResult.
        viewModelScope.launch {
            postResponse(runCatching {
                attentionResult.value = Result.loading()
                repository.updateAttention(type, studioId)
            }, attentionResult)
        }
    }


    fun addFavorite(favType: String, contentId: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                addFavoriteResult.value = Result.loading()
                repository.addFavorite(favType, contentId)
            }, addFavoriteResult)
        }
    }


    /**
     *加载图集的图片详情数据,
     * @param address 图集详情地址
     */
    fun getImagesDetailBaseInfo(address: String) {
        viewModelScope.launch {
            // postResult, unlike the postResponse used elsewhere, is used for the image and
            // header loads that take a detail address rather than ids.
            postResult(runCatching {
                imagesResult.value = Result.loading()
                repository.getImagesDetailBaseInfo(address)
            }, imagesResult)
        }
    }


    /**
     * @param id 评论的ID
     */
    fun supportComment(id: String) {
        // The outcome goes to supportResult, kept apart from likeResult, which carries likes on
        // the article itself.
        viewModelScope.launch {
            postResponse(runCatching {
                supportResult.value = Result.loading()
                repository.supportComment(id)
            }, supportResult)
        }
    }


    /**
     * All four strings reach the repository unchanged. An empty content is not rejected at this
     * point, so any such check lies with the caller.
     */
    fun submitComment(parentId: String, siteId: String, contentId: String, content: String) {
        viewModelScope.launch {
            postResponse(runCatching {
                submitCommentResult.value = Result.loading()
                repository.submitComment(parentId, siteId, contentId, content)
            }, submitCommentResult)
        }
    }


    /**
     * 获取评论列表.
     */
    fun getCommentList(
        contentId: String,
        pageIndex: String,
        pageSize: String
    ) {
        // Paging values stay strings all the way through: pageIndex "2" with pageSize "10" is
        // passed on as exactly those texts. commentListResult holds one value at a time, so
        // keeping earlier pages is left to the observer.
        viewModelScope.launch {
            postResponse(runCatching {
                commentListResult.value = Result.loading()
                repository.getCommentList(contentId, pageIndex, pageSize)
            }, commentListResult)
        }
    }


    /**
     * 加载文章的头部详细信息.
     * @param address 文章详情地址
     */
    fun getArticalBaseInfo(address: String) {
        // Like the image-detail load, this one takes an address and goes through postResult. Its
        // result type differs, so the two loads never share a LiveData.
        viewModelScope.launch {
            postResult(runCatching {
                headerInfoResult.value = Result.loading()
                repository.getArticalBaseInfo(address)
            }, headerInfoResult)
        }
    }


    /**
     * 相关推荐
     * @param siteId 站点ID*/
    fun relateRecommend(
        siteId: String,
        contentTypeId: String,
        keyWord: String,
        pageSize: String,
        pageIndex: String
    ) {
        viewModelScope.launch {
            postResponse(runCatching {
                relateResult.value = Result.loading()
                // This method takes pageSize before pageIndex, the reverse of getCommentList, and
                // forwards them in that same order. Callers must therefore pass, for example, "10"
                // then "1" for the first page of ten.
                repository.relateRecommend(
                    siteId,
                    contentTypeId,
                    keyWord,
                    pageSize,
                    pageIndex
                )
            }, relateResult)
        }
    }


}
