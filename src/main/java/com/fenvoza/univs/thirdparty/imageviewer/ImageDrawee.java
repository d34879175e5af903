/*
 * One page of the image viewer: a zoomable PhotoView filling the frame, with a centered progress
 * spinner over it that starts hidden. load hands the item to an ImageLoader, and the callback
 * shows the spinner, puts the placeholder, result or error drawable on the image, and hides the
 * spinner once loading ends either way. ImageViewer's pager builds one of these per page.
 */
package com.fenvoza.univs.thirdparty.imageviewer;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenvoza.univs.thirdparty.scaleimageview.PhotoView;

/**
 * 图片浏览器的一页：可缩放的图片，加载时中间显示进度圈。
 */
public class ImageDrawee extends FrameLayout {
    private final PhotoView imageView;
    private final ProgressBar progressBar;

    public ImageDrawee(Context context) {
        super(context);
        imageView = new PhotoView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        // It is added after the image view, so it draws on top of it.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public PhotoView getImageView() {
        return imageView;
    }

    /**
     * Loads through the loader; the callback, not the loader, puts the result on the image view.
     */
    void load(ImageLoader loader, Object item) {
        loader.loadImage(item, imageView, new ImageLoader.LoadCallback() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                progressBar.setVisibility(View.VISIBLE);
                // A null placeholder keeps whatever image is already shown.
                if (placeholder != null) imageView.setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Drawable resource) {
                progressBar.setVisibility(View.GONE);
                imageView.setImageDrawable(resource);
                // GIFs come back as animatable drawables that only play once started.
                if (resource instanceof Animatable) ((Animatable) resource).start();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                // The error drawable is set even when it is null, which leaves the image empty.
                imageView.setImageDrawable(errorDrawable);
            }
        });
    }
}
