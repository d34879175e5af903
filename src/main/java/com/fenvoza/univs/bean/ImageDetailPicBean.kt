/*
 * Pairs one picture's imagepath with its info text inside an ImageDetailInfoBean list.
 */
package com.fenvoza.univs.bean

data class ImageDetailPicBean(
        val imagepath: String,
        val info: String
)
