/*
 * Called with the position of each newly selected page.
 */
package com.fenvoza.univs.thirdparty.imageviewer.listener;

public interface ImagePageListener {
    /**
     * 滑动选中新的一页时回调（不含初始页）。
     */
    void onPageSelected(int position);
}
