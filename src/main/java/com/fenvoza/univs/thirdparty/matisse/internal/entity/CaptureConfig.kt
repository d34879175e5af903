package com.fenvoza.univs.thirdparty.matisse.internal.entity

/**
 * 拍照存放位置：isPublic 为 true 时在公共图片目录，否则在应用的外部图片目录；
 * directory 为其下的子目录，authority 为 FileProvider 的 authority
 */
class CaptureConfig(val isPublic: Boolean, val authority: String, val directory: String)
