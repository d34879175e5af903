/*
 * Supplies SmartRefreshLayout's default header, registered in CollegeApp; before returning a
 * classic header it sets the layout's primary colors from the colorText and colorTextDark
 * resources.
 */
package com.fenvoza.univs.base

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.fenvoza.univs.R

internal object HeaderCreator : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(context: Context, layout: RefreshLayout): ClassicsHeader {
        layout.setPrimaryColorsId(R.color.colorText, R.color.colorTextDark)
        return ClassicsHeader(context)
    }
}
