/*
 * Wraps a single name string, so data-class equality compares only that name.
 */
package com.fenvoza.univs.bean

data class SearchRWordBean(
        val name: String
)
