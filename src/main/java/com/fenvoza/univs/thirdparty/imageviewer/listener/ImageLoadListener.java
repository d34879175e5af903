/*
 * Told about each newly selected page, together with that page's container.
 */
package com.fenvoza.univs.thirdparty.imageviewer.listener;

import com.fenvoza.univs.thirdparty.imageviewer.ImageDrawee;

public interface ImageLoadListener {
    /**
     * 切换到新的一页时回调，drawee 为该页的图片容器（尚未创建时为 null）。
     */
    void onPageChanged(int position, ImageDrawee drawee);
}
