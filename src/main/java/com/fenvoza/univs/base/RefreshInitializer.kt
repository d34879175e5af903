/*
 * Applies colorText and colorTextDark as primary colors to each SmartRefreshLayout at
 * initialization, as the default registered in CollegeApp.
 */
package com.fenvoza.univs.base

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.fenvoza.univs.R

internal object RefreshInitializer : DefaultRefreshInitializer {
    override fun initialize(context: Context, layout: RefreshLayout) {
        layout.setPrimaryColorsId(R.color.colorText, R.color.colorTextDark)
    }
}
