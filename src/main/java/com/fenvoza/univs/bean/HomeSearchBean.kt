package com.fenvoza.univs.bean

/**
文章/关注
 */
data class HomeSearchBean (
    val searchResult: SearchArticalListListBean,
    val attention: StudioListBean
)
