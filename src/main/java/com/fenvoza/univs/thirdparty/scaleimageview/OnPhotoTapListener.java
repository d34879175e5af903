package com.fenvoza.univs.thirdparty.scaleimageview;

import android.widget.ImageView;

/**
 * 单击图片的回调。
 */
public interface OnPhotoTapListener {
    /**
     * @param view 被点击的图片
     * @param x    点击位置占显示中图片宽度的比例（图片外的点击会小于0或大于1）
     * @param y    点击位置占显示中图片高度的比例
     */
    void onTap(ImageView view, float x, float y);
}
