package com.fenvoza.univs.bean

import java.io.Serializable

// 文章底部信息
data class ArticalBottomInfoBean(
    val commentCount: Int, // 评论数
    val favoritesStatus: Boolean, // 是否收藏
    val likeStatus: Boolean, // 是否点赞
    val pcLink: String,
    val studioInfo: StudioBean, //详情聚合的记者信息
    val displayCommentButton: Boolean // 是否展示评论按钮
): Serializable
