/*
 * Wraps one page of MessageBean results with pageIndex, pageSize and total for paging.
 */
package com.fenvoza.univs.bean

data class MessageListBean(
    val data: List<MessageBean>,
    val pageIndex: Int,
    val pageSize: Int,
    val total: Int
)
