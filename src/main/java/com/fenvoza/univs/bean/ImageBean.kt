/*
 * Holds one image record's metadata, such as file name, size, pixel dimensions, path and hit
 * count, as read-only values.
 */
package com.fenvoza.univs.bean

/**
 * Equality, hashing, toString and copy are generated from every constructor property, so records
 * that differ only in an Any-typed field still compare unequal; no property here accepts null.
 */
data class ImageBean(
    val ID: Int,
    val addTime: String,
    val addUser: Any,
    val author: String,
    val editor: Any,
    val externalSource: Any,
    val fileName: String,
    val fileSize: String,
    val height: Int,
    val hitCount: Int,
    val info: String,
    val isExternalURL: Any,
    val isOriginal: Any,
    val linkText: Any,
    val linkURL: String,
    val modifyTime: Any,
    val modifyUser: Any,
    val name: String,
    val oldFileName: String,
    val oldName: String,
    val orderFlag: Long,
    val path: String,
    val produceTime: Any,
    val sourceURL: Any,
    val suffix: String,
    val tag: Any,
    val width: Int
)
