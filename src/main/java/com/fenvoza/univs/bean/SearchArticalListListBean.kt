/*
 * Wraps one page of ArticalBean items with its page index, page size and total count.
 */
package com.fenvoza.univs.bean

data class SearchArticalListListBean(
    val data: List<ArticalBean>,
    val pageIndex: Int,
    val pageSize: Int,
    val total: Int
)
