/*
 * Adapts the ImageLoader contract to Glide: loadImage starts a Glide request for any model object,
 * scoped to the ImageView's context, and passes Glide's target events on to the optional
 * LoadCallback. The target only forwards events and never sets the drawable itself, so showing the
 * image is left to the callback; with a null callback nothing is shown.
 */
package com.fenvoza.univs.thirdparty.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvoza.univs.thirdparty.imageviewer.ImageLoader;

/**
 * Glide实现的自定义图片加载器。
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void loadImage(Object item, ImageView imageView, LoadCallback callback) {
        // Glide.with on the view's context ties the request to that context's lifecycle, so the
        // load pauses or is cleared along with it.
        Glide.with(imageView.getContext())
                .load(item)
                .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.onResourceReady(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onLoadFailed(errorDrawable);
                        }
                    }

                    // Left empty, so nothing is reset in the view when Glide clears the resource,
                    // and the callback gets no clear event.
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    protected void onResourceLoading(@Nullable Drawable placeholder) {
                        // The superclass handling runs before the callback is told the load has
                        // started.
                        super.onResourceLoading(placeholder);
                        if (callback != null) {
                            callback.onLoadStarted(placeholder);
                        }
                    }
                });
    }
}
