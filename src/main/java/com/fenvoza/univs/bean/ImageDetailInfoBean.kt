/*
 * Carries one image article's metadata as strings, with its pictures held as ImageDetailPicBean
 * entries in list.
 */
package com.fenvoza.univs.bean

/**
 * Generated equals and hashCode compare all seventeen properties, the picture list included.
 */
data class ImageDetailInfoBean(
        val adduser: String,
        val author: String,
        val catalogName: String,
        val contentType: String,
        val editor: String,
        val fixedTag: String,
        val hitCount: String,
        val id: String,
        val keyword: String,
        val link: String,
        val list: List<ImageDetailPicBean>,
        val publishDate: String,
        val source: String,
        val summary: String,
        val tempTag: String,
        val title: String,
        val url: String
)
