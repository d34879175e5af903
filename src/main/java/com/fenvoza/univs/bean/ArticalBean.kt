/*
 * Mutable, Serializable article record whose fields all start as empty strings or an empty list.
 */
package com.fenvoza.univs.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ArticalBean  : Serializable {

    var title = ""
    /**
     * Gson fills this from either the camel-case logoFile key or the lowercase logofile key.
     */
    @SerializedName(value = "logoFile",alternate = arrayOf("logofile"))
    var logoFile = ""
    /**
     * Typed Any, so any value set here is kept as it is; it starts as an empty string.
     */
    var lable : Any= ""
    var  articleID = ""
    var publishDate = ""
    var catalogName = ""

    var cataloglink = ""
    var contentType = ""
    var contentTypeID = ""
    var linktext = ""
    var linkurl = ""
    var imageUrl = ""

    var advertiseContentID = ""
    var advertiseImagePath = ""
    var advertiseType = ""

    var wight = ""
    var link = ""
    var videoPath: String = ""
    var total: String = ""
    var duration: String = ""

    var time: String = ""

    var extendjson = mutableListOf<SimpleImageBean>()

    var  liveState : String = ""  // 直播状态
    var  beginTime : String = ""  // 直播开始时间
    var  endTime : String = ""    // 直播结束时间
}
