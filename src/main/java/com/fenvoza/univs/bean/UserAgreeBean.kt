/*
 * Holds two agreement texts as strings: the contribution notice and the service clause.
 */
package com.fenvoza.univs.bean

data class UserAgreeBean(
    val contributeNotice: String,
    val serviceClause: String
)
