/*
 * Declares the univs.cn front API as Retrofit suspend functions, which ApiServiceFactory turns
 * into a working client with its interceptor and converters. Most calls take an optional
 * deviceinfo header and a query map, and most results come wrapped in BaseResponse. The @Url
 * methods and getOtherHomeInfo instead return lists or beans that Gson parses directly. Paths in
 * the annotations are absolute, so Retrofit ignores the factory's base URL for them. When a
 * suspend call gets a non-2xx status, it throws HttpException instead of returning.
 */
package com.fenvoza.univs.net.api

import com.fenvoza.univs.bean.AdsBean
import com.fenvoza.univs.bean.ArticalBottomInfoBean
import com.fenvoza.univs.bean.ArticalHeaderInfoBean
import com.fenvoza.univs.bean.ArticalListBean
import com.fenvoza.univs.bean.CommentListBean
import com.fenvoza.univs.bean.HomeCatalogBean
import com.fenvoza.univs.bean.HomeIndexInfoBean
import com.fenvoza.univs.bean.HomeOtherInfoBean
import com.fenvoza.univs.bean.HomeSearchBean
import com.fenvoza.univs.bean.ImageDetailInfoBean
import com.fenvoza.univs.bean.LikeCountBean
import com.fenvoza.univs.bean.MessageListBean
import com.fenvoza.univs.bean.MyFavoriteListBean
import com.fenvoza.univs.bean.MyPaperListBean
import com.fenvoza.univs.bean.NormalAriticalListBean
import com.fenvoza.univs.bean.PaperCatalogBean
import com.fenvoza.univs.bean.PaperDetailReponseBean
import com.fenvoza.univs.bean.PaperImageResponseBean
import com.fenvoza.univs.bean.PaperInfoInitBean
import com.fenvoza.univs.bean.PaperPersonInfoBean
import com.fenvoza.univs.bean.SearchRWordBean
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.bean.StudioListBean
import com.fenvoza.univs.bean.UserAgreeBean
import com.fenvoza.univs.bean.UserBean
import com.fenvoza.univs.bean.VoteItemBean
import com.fenvoza.univs.net.base.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

@JvmSuppressWildcards // Retrofit rejects the Map<String, ? extends RequestBody> that Kotlin would write for @PartMap
interface ApiService {

    //进入首页的关注推荐更多
    @GET("http://www.univs.cn/front/front/recommend/result")
    suspend fun getRecommendResult(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<ArticalListBean>

    //我的投稿
    @GET("http://www.univs.cn/front/front/membercontribute")
    suspend fun getMyContributions(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<MyPaperListBean>

    @PUT("http://www.univs.cn/front/front/member/membermsg/update")
    suspend fun updateMemberMessage(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    //点赞
    @POST("http://www.univs.cn/front/front/univs/like")
    suspend fun postLike(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    /**
     * Loads the starting data for a new contribution. Other contribution data is read by
     * getPaperPersonInfo, getPaperCatalog and getUserAgreement.
     */
    @GET("http://www.univs.cn/front/front/membercontribute/init")
    suspend fun getPaperInitInfo(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<PaperInfoInitBean>

    //上传图片
    @POST("http://www.univs.cn/front/front/membercontribute/image")
    suspend fun uploadPaperImage(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    /**
     * The POST updatePaperPersonInfo uses this same path, so only the verb decides whether the
     * contributor profile is read or written.
     */
    @GET("http://www.univs.cn/front/front/membercontribute/info")
    suspend fun getPaperPersonInfo(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<PaperPersonInfoBean>

    //消息列表
    @GET("http://www.univs.cn/front/front/member/membermsg")
    suspend fun getMessageList(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<MessageListBean>

    @GET
    suspend fun fetchImageDetails(@Url url: String): List<ImageDetailInfoBean>

    /**
     * addFavorite uses the same path template and differs only in verb. Both path values are
     * nullable, but Retrofit throws IllegalArgumentException on a null path value. For example,
     * favType "1" and id "42" give .../favorites/1/42.
     */
    @DELETE("http://www.univs.cn/front/front/member/favorites/{favType}/{ID}")
    suspend fun deleteFavorite(
        @Path("favType")
        favType: String?,
        @Path("ID")
        id: String?,
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    /**
     * Sends DELETE to the URL that getPaperDetail reads with GET. A null id fails inside Retrofit
     * before anything is sent.
     */
    @DELETE("http://www.univs.cn/front/front/membercontribute/{id}")
    suspend fun deletePaper(
        @Path("id")
        id: String?,
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    /**
     * Any paging or filter values must travel in the query map, which is the only input besides
     * the header.
     */
    @GET("http://www.univs.cn/front/front/member/favorites")
    suspend fun getFavoriteList(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<MyFavoriteListBean>

    //请求验证码
    @POST("http://www.univs.cn/front/front/univs/appSSO/sendCode")
    suspend fun sendVerificationCode(@QueryMap map: Map<String, String>): BaseResponse<Any>

    /**
     * The caller supplies the URL and the body parses straight into ArticalListBean.
     * getArticleContent returns the same bean wrapped in BaseResponse.
     */
    @GET
    suspend fun fetchArticleList(@Url url: String): ArticalListBean

    /**
     * Both ids fill the path: cid "12" and id "34" request .../contents/12/comments/34/referdata.
     * The result uses the same CommentListBean as getComments.
     */
    @GET("http://www.univs.cn/front/front/univs/contents/{CID}/comments/{ID}/referdata")
    suspend fun getCommentReferData(
        @Path("CID")
        cid: String?,
        @Path("ID")
        id: String?,
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<CommentListBean>

    /**
     * Reads one contribution by id; deletePaper removes it through the same URL.
     */
    @GET("http://www.univs.cn/front/front/membercontribute/{id}")
    suspend fun getPaperDetail(
        @Path("id")
        id: String?,
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<PaperDetailReponseBean>

    /**
     * Multipart upload: each map key becomes a part name and each RequestBody becomes that part's
     * content, carrying its own media type.
     */
    @Multipart
    @POST("http://www.univs.cn/front/front/membercontribute/video")
    suspend fun uploadPaperVideo(
        @Header("deviceinfo")
        deviceinfo: String?,
        @PartMap
        map: Map<String, RequestBody>
    ): BaseResponse<Any>

    /**
     * Like the other appSSO calls that take only a query map, it sends no deviceinfo header. The
     * result is typed as BaseResponse<Any>.
     */
    @POST("http://www.univs.cn/front/front/univs/appSSO/checkPhoneOrEmailIsExists")
    suspend fun checkPhoneOrEmailExists(@QueryMap map: Map<String, String>): BaseResponse<Any>

    /**
     * The URL is again supplied by the caller, and the result is a bare list of header beans.
     */
    @GET
    suspend fun fetchArticleHeaders(@Url url: String): List<ArticalHeaderInfoBean>

    //收藏
    @POST("http://www.univs.cn/front/front/member/favorites/{favType}/{ID}")
    suspend fun addFavorite(
        @Path("favType")
        favType: String?,
        @Path("ID")
        id: String?,
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    //评论列表
    @GET("http://www.univs.cn/front/front/univs/contents/{CID}/comments")
    suspend fun getComments(
        @Path("CID")
        path: String?,
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<CommentListBean>

    /**
     * The report details go in the query map, while getReportTypes supplies the available report
     * categories.
     */
    @POST("http://www.univs.cn/front/front/univs/report")
    suspend fun reportContent(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    //手机号注册
    @POST("http://www.univs.cn/front/front/univs/appSSO/mobileRegister")
    suspend fun registerByMobile(@QueryMap map: Map<String, String>): BaseResponse<Any>

    //获取开屏广告
    @GET("http://www.univs.cn/front/front/appindexinfo/start")
    suspend fun getStartAds(
        @Header("deviceinfo")
        deviceinfo: String?
    ): BaseResponse<List<AdsBean>>

    //评论支持
    @PUT("http://www.univs.cn/front/front/comments/{ID}/support")
    suspend fun supportComment(
        @Path("ID")
        id: String?,
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    /**
     * Lists followed studios; followStudio posts to the same attention path.
     */
    @GET("http://www.univs.cn/front/front/attention")
    suspend fun getAttentionStudios(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<StudioListBean>

    //获取手机验证码
    @POST("http://www.univs.cn/front/front/univs/appSSO/sendPhoneCodeByRetrieve")
    suspend fun sendPhoneCodeForReset(@QueryMap map: Map<String, String>): BaseResponse<Any>

    //获取首页其他栏目数据
    @GET("http://www.univs.cn//zx/json/")
    suspend fun getOtherHomeInfo(
        @Header("deviceinfo")
        deviceinfo: String?
    ): List<HomeOtherInfoBean>

    /**
     * Unlike getOtherHomeInfo, this catalog is wrapped in BaseResponse and accepts query
     * parameters.
     */
    @GET("http://www.univs.cn/front/front/appcatalog")
    suspend fun getHomeCatalog(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<HomeCatalogBean>

    /**
     * As with each appSSO call that takes a map, the values go in the URL query string, not a
     * request body.
     */
    @POST("http://www.univs.cn/front/front/univs/appSSO/updatePasswordByMobile")
    suspend fun resetPasswordByMobile(@QueryMap map: Map<String, String>): BaseResponse<Any>

    /**
     * Takes no query map; the report categories come back as a list of VoteItemBean inside
     * BaseResponse.
     */
    @GET("http://www.univs.cn/front/front/univs/reportType")
    suspend fun getReportTypes(
        @Header("deviceinfo")
        deviceinfo: String?
    ): BaseResponse<List<VoteItemBean>>

    //修改个人投稿信息
    @POST("http://www.univs.cn/front/front/membercontribute/info")
    suspend fun updatePaperPersonInfo(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>


    /**
     * Takes only a query map and, unlike most calls here, sends no deviceinfo header.
     */
    @POST("http://www.univs.cn/front/front/univs/appSSO/sendEmailByRetrieve")
    suspend fun sendEmailForReset(@QueryMap map: Map<String, String>): BaseResponse<Any>

    /**
     * Carries only the deviceinfo header. Passing null makes Retrofit leave the header out instead
     * of sending an empty value.
     */
    @GET("http://www.univs.cn/front/front/univs/appSSO/loginOut")
    suspend fun logout(
        @Header("deviceinfo")
        deviceinfo: String?
    ): BaseResponse<Any>

    //删除消息
    @DELETE("http://www.univs.cn/front/front/member/membermsg/delete")
    suspend fun deleteMessage(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    /**
     * registerByMobile is the phone-number counterpart, and neither of them sends a deviceinfo
     * header.
     */
    @POST("http://www.univs.cn/front/front/univs/appSSO/emailRegister")
    suspend fun registerByEmail(@QueryMap map: Map<String, String>): BaseResponse<Any>

    /**
     * Returns the same type as getOtherHomeInfo, but the caller chooses the URL and no deviceinfo
     * header is sent.
     */
    @GET
    suspend fun fetchOtherHomeInfo(@Url url: String): List<HomeOtherInfoBean>

    /**
     * Main home data wrapped in BaseResponse. getStartAds and getAttentionArticles read other
     * appindexinfo sub-paths.
     */
    @GET("http://www.univs.cn/front/front/appindexinfo")
    suspend fun getHomeIndexInfo(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<HomeIndexInfoBean>

    //发布评论
    @POST("http://www.univs.cn/front/front/comments")
    suspend fun postComment(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    //关注工作室
    @POST("http://www.univs.cn/front/front/attention")
    suspend fun followStudio(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    //修改个人信息
    @POST("http://www.univs.cn/front/front/univs/appSSO/updateUser")
    suspend fun updateUserInfo(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    /**
     * Returns the contribution category tree as a list inside BaseResponse. Its path sits under
     * univs/, unlike the other membercontribute calls.
     */
    @GET("http://www.univs.cn/front/front/univs/membercontribute/ctree")
    suspend fun getPaperCatalog(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<List<PaperCatalogBean>>

    /**
     * Search results; getSearchSuggestions uses a separate search path.
     */
    @GET("http://www.univs.cn/front/front/appsearch")
    suspend fun searchHome(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<HomeSearchBean>

    /**
     * Reads a like count from its own path, apart from getLikeStatus and postLike, which share the
     * like path.
     */
    @GET("http://www.univs.cn/front/front/univs/like/allcount")
    suspend fun getLikeCount(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<LikeCountBean>

    //上传图片
    @Multipart
    @POST("http://www.univs.cn/front/front/membercontribute/image/upload")
    suspend fun uploadPaperImages(
        @Header("deviceinfo")
        deviceinfo: String?,
        @PartMap
        map: Map<String, RequestBody>
    ): BaseResponse<List<PaperImageResponseBean>>

    /**
     * Returns the member profile as UserBean, the same bean that login returns.
     */
    @GET("http://www.univs.cn/front/front/univs/member/info")
    suspend fun getUserInfo(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<UserBean>

    //上传图片
    @Multipart
    @POST("http://www.univs.cn/front/front/univs/member/info/uploadbackground")
    suspend fun uploadBackground(
        @Header("deviceinfo")
        deviceinfo: String?,
        @PartMap
        map: Map<String, RequestBody>
    ): BaseResponse<Any>

    /**
     * Status data for one piece of content, fetched separately from the content itself through
     * getArticleContent.
     */
    @GET("http://www.univs.cn/front/front/appcontentstatus")
    suspend fun getArticleBottomInfo(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<ArticalBottomInfoBean>

    /**
     * Content wrapped in BaseResponse; fetchArticleList parses the same bean without the wrapper.
     */
    @GET("http://www.univs.cn/front/front/appcontent")
    suspend fun getArticleContent(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<ArticalListBean>

    /**
     * A GET on the like path reads state, while postLike writes to it. The data is typed Any, so
     * callers get whatever generic maps, lists or primitives Gson produced.
     */
    @GET("http://www.univs.cn/front/front/univs/like")
    suspend fun getLikeStatus(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    /**
     * Content from followed sources, returned as NormalAriticalListBean rather than
     * ArticalListBean.
     */
    @GET("http://www.univs.cn/front/front/appindexinfo/attention")
    suspend fun getAttentionArticles(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<NormalAriticalListBean>

    /**
     * Submits a contribution with its fields in the query string. Images and videos have their own
     * multipart endpoints.
     */
    @POST("http://www.univs.cn/front/front/membercontribute/article")
    suspend fun submitArticle(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<Any>

    /**
     * Returns one studio as StudioBean, while getAttentionStudios returns a list of studios.
     */
    @GET("http://www.univs.cn/front/front/studioinfo")
    suspend fun getStudioInfo(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<StudioBean>

    //登录
    @POST("http://www.univs.cn/front/front/univs/appSSO/login")
    suspend fun login(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<UserBean>

    /**
     * Suggested search words, returned as a list of SearchRWordBean inside BaseResponse.
     */
    @GET("http://www.univs.cn/front/front/search/suggest")
    suspend fun getSearchSuggestions(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<List<SearchRWordBean>>

    /**
     * Contribution notice returned as UserAgreeBean.
     */
    @GET("http://www.univs.cn/front/front/membercontribute/notice")
    suspend fun getUserAgreement(
        @Header("deviceinfo")
        deviceinfo: String?,
        @QueryMap
        map: Map<String, String>
    ): BaseResponse<UserAgreeBean>
}
