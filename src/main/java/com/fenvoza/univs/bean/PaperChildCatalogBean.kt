package com.fenvoza.univs.bean

/**
 * 研究成果发布 上级机构、下级机构的 数据类
 */
data class PaperChildCatalogBean(val id: Int,
                                 val info: String,
                                 val name: String,
                                 val parentID: String,
                                 val siteID: Int,
                                 var isChoose: Boolean = false
)
