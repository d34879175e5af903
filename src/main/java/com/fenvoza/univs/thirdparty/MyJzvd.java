package com.fenvoza.univs.thirdparty;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The player of the short-video detail page (WatchingDetailActivity), declared in its layout. It
 * keeps JzvdStd's own layout (jz_layout_std); looping comes from the data source.
 */
public class MyJzvd extends JzvdStd {

    public MyJzvd(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public MyJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
