/*
 * Gives app-wide access to resources, display metrics and the input method through the Context
 * from CollegeApp, so callers need no Context of their own.
 */
package com.fenvoza.univs.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.fenvoza.univs.base.CollegeApp

/**
 * 获取资源工具类
 */
object ResourceUtil {

    /** 获取Context */
    val context: Context get() = CollegeApp.getContext()

    val resources: Resources
        get() = context.getResources()

    /**
     * Zero means the width has not been read yet; the first reading is then kept for the object's
     * lifetime.
     */
    private var cachedScreenWidth = 0
    /** 获取屏幕宽度（像素），首次获取后缓存 */
    fun getScreenWidth(): Int {
        if (cachedScreenWidth == 0) cachedScreenWidth = context.resources.displayMetrics.widthPixels
        return cachedScreenWidth
    }

    fun getDrawable(resId: Int): Drawable {
        val drawable = resources.getDrawable(resId)
        // Sets the bounds to the drawable's minimum size, since a drawable's bounds are empty
        // until they are set.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        return drawable
    }

    fun getString(resId: Int): String {
        return resources.getString(resId)
    }

    fun dpToFloatPx(dp: Int): Float {
        val density = resources.displayMetrics.density
        // The added 0.5 makes dpToPx round to the nearest pixel: density 1.5 and dp 3 give 5.0, so
        // 5 px.
        return density * dp + 0.5f
    }

    fun dpToPx(dp: Int): Int {
        return dpToFloatPx(dp).toInt()
    }

    fun hideKeyboard(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    fun getColor(resId: Int): Int {
        return resources.getColor(resId)
    }
}
