/*
 * Catalog with id, name, siteID and a list of PaperChildCatalogBean children.
 */
package com.fenvoza.univs.bean

data class PaperCatalogBean(
    val id: Int,
    val name: String,
    val siteID: Int,
    val sonCatalogs: List<PaperChildCatalogBean>
)
