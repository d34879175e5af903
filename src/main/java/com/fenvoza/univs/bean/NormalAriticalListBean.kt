/*
 * Paged ArticalBean list; unlike MyPaperListBean, pageIndex and pageSize are Strings here.
 */
package com.fenvoza.univs.bean

data class NormalAriticalListBean(
    val `data`: List<ArticalBean>,
    val pageIndex: String,
    val pageSize: String,
    val total: Int
)
