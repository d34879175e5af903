/*
 * The hook the image viewer uses to fetch each page's image. An implementation reports start,
 * success and failure through LoadCallback, and the page does the showing.
 */
package com.fenvoza.univs.thirdparty.imageviewer;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片浏览器的图片加载器，由使用者用具体的图片库实现。
 */
public abstract class ImageLoader {

    /**
     * 加载图片，结果通过 callback 交回，由图片浏览器决定如何显示。
     */
    public abstract void loadImage(Object item, ImageView imageView, LoadCallback callback);

    public interface LoadCallback {
        void onLoadStarted(Drawable placeholder);

        void onResourceReady(Drawable resource);

        void onLoadFailed(Drawable errorDrawable);
    }
}
