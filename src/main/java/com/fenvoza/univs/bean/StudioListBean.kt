/*
 * Wraps one page of StudioBean items with its page index, page size and total count.
 */
package com.fenvoza.univs.bean

data class StudioListBean(
    val data: List<StudioBean>,
    val pageIndex: Int,
    val pageSize: Int,
    val total: Int
)
