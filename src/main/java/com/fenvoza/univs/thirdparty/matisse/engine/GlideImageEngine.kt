/*
 * Loads the URI as a bitmap, so a GIF shows only its first frame. The image is sized to a
 * resize-by-resize square and center-cropped into the view.
 */
package com.fenvoza.univs.thirdparty.matisse.engine

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 用Glide加载选择器网格里的缩略图
 */
class GlideImageEngine {
    fun loadThumbnail(context: Context, resize: Int, imageView: ImageView, uri: Uri) {
        Glide.with(context).asBitmap().load(uri)
            .apply(RequestOptions().override(resize, resize).centerCrop())
            .into(imageView)
    }
}
