/*
 * Holds one content item's data in a single Kotlin data class with no logic of its own, nesting an
 * ArticleVideo and an AuncelMediaModel alongside strings, counts, flags and an image list.
 */
package com.fenvoza.univs.bean

/**
 * Every property is a required non-null constructor parameter with no default, so callers must
 * supply all of them; integral is the only read-only one, and the generated equals, hashCode and
 * copy use every property.
 */
data class WatchingBean(
    var contentTypeID: String,
    var articleVideo: ArticleVideo,
    var articleMusic: String,
    var allowComment: Boolean,
    var author: String,
    var commentNum: Int,
    var commentCount: Int,
    var content: String,
    var favoritesStatus: Boolean,
    var hitCount: Int,
    var likeStatus: Boolean,
    var pcLink: String,
    var publishDate: String,
    var source: String,
    var sourceUrl: String,
    var auncelMediaModel: AuncelMediaModel,
    var title: String,
    var logo: String,
    var summary: String,
    var id: Int,
    var articleID: Int,
    var collection: String,
    var memberID:String,
    var memberName:String,
    var memberLogo:String,
    var memberSummary:String,
    var like:String,
    var likeNum: Int,
    var attention: String,
    var imageGroupNum: String,
    val integral: Int,
    var imageList: List<String>
)
