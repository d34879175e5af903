// Stand-in for XPopup 1.8 (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A popup whose content sits in the middle of the window, at most 86% of its width. */
public class CenterPopupView extends BasePopupView {
    protected FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context);
        centerPopupContainer.setClickable(true);
        addView(centerPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (getImplLayoutId() != 0) {
            View content = LayoutInflater.from(context).inflate(getImplLayoutId(), centerPopupContainer, false);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) params.width = getMaxWidth();
            centerPopupContainer.addView(content, params);
        }
    }

    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.86f);
    }
}
