package com.fenvoza.univs.bean

//我的收藏历史列表
data class MyFavoriteListBean(
    val `data`: List<MyFavoriteBean>,
    val pageIndex: Int,
    val pageSize: Int,
    val total: Int
)
