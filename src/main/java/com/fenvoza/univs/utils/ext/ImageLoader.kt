/*
 * Glide extension helpers that load any model Glide accepts into an ImageView, each with a fixed
 * mix of options: placeholder and error images, center or fit cropping, circle or rounded-corner
 * transforms, cache bypass, or Bitmap decoding. Each call starts a request bound to the view's
 * context, and a new load into the same view replaces the earlier request. downloadFile instead
 * fetches the model as a local File and hands it to a callback.
 */
package com.fenvoza.univs.utils.ext

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fenvoza.univs.R
import com.fenvoza.univs.thirdparty.glide.GlideApp
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import java.io.File

/** 加载圆形图片 */
fun ImageView.loadCircleWithPlaceholder(url: Any, @DrawableRes placeholder: Int) {
    // The error image reuses the placeholder, so a failed load keeps showing the same image as
    // during loading.
    GlideApp.with(context).load(url)
        .dontAnimate()
        .placeholder(placeholder)
        .error(placeholder)
        .apply(RequestOptions().centerCrop().circleCrop())
        .into(this)
}

/** 加载[centerCrop]图片 */
fun ImageView.loadCenterCrop(url: Any) {
    GlideApp.with(context)
        .load(url)
        .placeholder(R.drawable.drawable_no_ban)
        .error(R.drawable.drawable_no_ban)
        .dontAnimate()
        .apply(RequestOptions().centerCrop())
        .into(this)
}

/** 加载圆形图片 */
fun ImageView.loadCircle(url: Any) {
    GlideApp.with(context)
        .load(url)
        .dontAnimate()
        .apply(RequestOptions().centerCrop().circleCrop())
        .into(this)
}

/** 加载[fitCenter]图片 */
fun ImageView.loadFitCenter(url: Any) {
    GlideApp.with(context)
        .load(url)
        .dontAnimate()
        .placeholder(R.drawable.drawable_no_ban)
        .error(R.drawable.drawable_no_ban)
        .apply(RequestOptions().fitCenter())
        .into(this)
}

/** 加载非内存也非磁盘缓存图片 */
fun ImageView.loadWithoutCache(url: Any) {
    // Both the disk and memory caches are skipped, so each call fetches from the source again and
    // changed content at the same address shows up.
    GlideApp.with(context)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .dontAnimate()
        .into(this)
}

/** 加载图片加上占位图 */
fun ImageView.loadWithPlaceholder(url: Any, @DrawableRes placeholder: Int) {
    GlideApp.with(context).load(url)
        .dontAnimate()
        .placeholder(placeholder)
        .error(placeholder)
        .into(this)
}

/** 加载Bitmap */
fun ImageView.loadBeBitmap(url: Any) {
    // Uses plain Glide with asBitmap, so an animated source shows a single still frame.
    Glide.with(context)
        .asBitmap()
        .placeholder(R.drawable.drawable_no_ban)
        .error(R.drawable.drawable_no_ban)
        .load(url)
        .into(this)
}

/**
 * 加载圆角图
 */
fun ImageView.loadSetRound(url: Any, radius: Int) {
    // The radius is in pixels with a margin of 0 on all corners. optionalTransform leaves resource
    // types that the transformation cannot handle untransformed instead of failing the load.
    GlideApp.with(context)
        .load(url)
        .placeholder(R.drawable.drawable_no_ban)
        .error(R.drawable.drawable_no_ban)
        .dontAnimate()
        .apply(
            RequestOptions().optionalTransform(
                RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)
            )
        )
        .into(this)
}

fun downloadFile(context: Context, url: Any, copy: (File) -> Unit) {
    GlideApp.with(context)
        .asFile()
        .load(url)
        .into(object : SimpleTarget<File>() {
            // Runs only when the file is ready, so on a failed download copy is never called.
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                copy(resource)
            }
        })
}
