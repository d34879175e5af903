// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served by any registry: only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/** The default footer: says loading / done. */
public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context, 50);
        show(false, "上拉加载更多");
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.Loading) show(true, "正在加载...");
        else if (newState == RefreshState.LoadFinish) show(false, "加载完成");
    }
}
