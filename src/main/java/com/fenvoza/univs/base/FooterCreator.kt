/*
 * Supplies SmartRefreshLayout's default footer, registered in CollegeApp: a classic footer with
 * its drawables sized to 20.
 */
package com.fenvoza.univs.base

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

internal object FooterCreator : DefaultRefreshFooterCreator {
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): ClassicsFooter {
        return ClassicsFooter(context).setDrawableSize(20f)
    }
}
