/*
 * Mutable, Serializable header record for one article, with every string starting empty.
 */
package com.fenvoza.univs.bean

import java.io.Serializable

//顶部 标题 作者 等信息
 class ArticalHeaderInfoBean : Serializable{
     /**
      * The only nullable field here: it stays null unless set, so callers must check it first.
      */
     var list: List<ArticalBean>? = null
     var adduser: String = ""
     var author: String = ""
     var content: String = ""
     var editor: String = ""
     var fixedTag: String = ""
     var hitCount: String = "" // 点击量
     var id: String = ""
     var keyword: String = ""
     var link: String = ""
     var publishDate: String = ""  // 时间
     var source: String = ""       // 来源
     var tempTag: String = ""
     var title: String = ""
     var url: String = ""
     var summary: String = ""
     /**
      * These names are all lowercase, unlike videoPath and logoFile in the article record.
      */
     var videopath: String = ""
     var logofile : String = ""

    var isOriginal: String = ""  // 非原创 0
    var contentType:String = ""   // 内容类型
    var catalogName: String = ""
}
