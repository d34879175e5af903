package com.fenvoza.univs.bean

//{"index":[{"catalogID":3,"catalogName":"热点","hasChild":false,"sort":0},{"catalogID":1,"catalogName":"推荐","hasChild":false,"sort":0}],
// "video":[{"catalogID":2,"catalogName":"我的直播","hasChild":false,"sort":0}]}
data class HomeCatalogBean (
    var index : List<Channel> = ArrayList(),
    var video : List<Channel> = ArrayList()
)
