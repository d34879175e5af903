/*
 * Named group of articles; the list itself can be changed, though the reference cannot.
 */
package com.fenvoza.univs.bean

data class ArticalBlock(
    val blockArticles: MutableList<ArticalBean>,
    val name: String
)
