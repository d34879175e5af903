/*
 * Its return value decides whether the viewer consumes the long press.
 */
package com.fenvoza.univs.thirdparty.imageviewer.listener;

import android.widget.ImageView;

public interface ImageLongClickListener {
    /**
     * @return 是否消费了长按事件
     */
    boolean onLongClick(int position, ImageView imageView);
}
