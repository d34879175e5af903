/*
 * Links a content item, by contentID, to its integer total of likes.
 */
package com.fenvoza.univs.bean

data class LikeCountBean(
        val contentID: Int,
        val likeTotal: Int
)
