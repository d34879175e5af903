/*
 * Pairs a thumbnail path with an image path; both are mutable and Serializable.
 */
package com.fenvoza.univs.bean

import java.io.Serializable

data class SimpleImageBean(
    var thumbnailPath: String,
    var imagePath: String
):Serializable
