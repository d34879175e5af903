/*
 * One page of PaperBean items, with page index, size and total count.
 */
package com.fenvoza.univs.bean

data class MyPaperListBean(
    val `data`: List<PaperBean>,
    val pageIndex: Int,
    val pageSize: Int,
    val total: Int
)
