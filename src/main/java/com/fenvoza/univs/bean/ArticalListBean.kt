/*
 * Holds one page of articles, with paging numbers kept as strings and the articles in two separate
 * lists.
 */
package com.fenvoza.univs.bean

data class ArticalListBean(
        val code: String,
        val isMore: Boolean,
        val list: List<ArticalBean>,
        val catalogName: String,
        val pageIndex: String,
        val pageSize: String,
        val pageTotal: String,
        val total: String,
        val appNextPageUrl: String="",
        val name: String,
        val data: List<ArticalBean>)
