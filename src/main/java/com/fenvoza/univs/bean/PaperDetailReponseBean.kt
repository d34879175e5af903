package com.fenvoza.univs.bean

/**
 *成果信息详情数据类
 */
data class PaperDetailReponseBean(

        val author: String,
        val catalogID: Int,
        val catalogName: String,
        val convertSuccess: String,
        val id: Int,
        val logoFile: String,
        val originalFlag: Any,
        val path: String,
        val status: String,
        val summary: String,
        val title: String,
        val bodyText: String,
        val source: String = "",
        val sourceURL: String = "",
        var images: MutableList<ImageBean>

)
