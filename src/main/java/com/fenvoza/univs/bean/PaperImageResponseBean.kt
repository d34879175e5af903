package com.fenvoza.univs.bean

import java.io.Serializable

/**
 * 图片上传成功后返回的数据类
 */
data class PaperImageResponseBean(
        var path: String,
        var resourceID: String,
        var summary: String
): Serializable
