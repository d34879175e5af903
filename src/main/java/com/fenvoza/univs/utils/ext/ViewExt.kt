/*
 * Kotlin extension helpers for Android views: visibility toggles, margin and compound-drawable
 * edits, RecyclerView layout managers, and click binding. They also include adapters that turn the
 * TextWatcher and ViewPager page-change interfaces into builders of optional lambdas from
 * TextChangeCallbacks and ScrollCallbacks. Colors and drawables are resolved through ResourceUtil.
 * Several helpers return the receiver through apply so calls can be chained.
 */
package com.fenvoza.univs.utils.ext

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvoza.univs.listener.ScrollCallbacks
import com.fenvoza.univs.listener.TextChangeCallbacks
import com.fenvoza.univs.util.ResourceUtil

/** 让View的可见性设置为GONE */
fun View.makeGone() {
    visibility = View.GONE
}

/** 让View的可见性设置为INVISIBLE */
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/** 让View的可见性设置为VISIBLE */
fun View.makeVisible() {
    visibility = View.VISIBLE
}

/** 设置View的可见性：[true] -> GONE, [false] -> VISIBLE */
fun View.setGoneIf(value: Boolean) {
    visibility = if (value) View.GONE else View.VISIBLE
}

/** 设置View的可见性：[true] -> VISIBLE, [false] -> INVISIBLE */
fun View.setVisibleIf(value: Boolean) {
    visibility = if (value) View.VISIBLE else View.INVISIBLE
}

fun TextView.setTextColorRes(@ColorRes res: Int) = apply { setTextColor(ResourceUtil.getColor(res)) }

/** 让[ViewGroup]通过布局填充器inflater流程，创建[View]实例 */
fun ViewGroup.inflateView(layoutRes: Int): View {
    // attachToRoot is false, so the parent only supplies layout params. The caller must add the
    // view itself, which is what RecyclerView adapters require.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/** 加载纵向的[RecyclerView.LayoutManager]：spanCount为0时为线性布局，否则为网格布局 */
fun RecyclerView.setVertical(spanCount: Int = 0) = apply {
    // setHasFixedSize assumes adapter changes never alter the RecyclerView's own size. With nested
    // scrolling off, it does not pass scrolls to a nested-scrolling parent.
    setHasFixedSize(true)
    isNestedScrollingEnabled = false
    // Example: spanCount 3 gives a three-column vertical grid, and 0 gives a list. A negative
    // value reaches GridLayoutManager, which throws.
    layoutManager =
        if (spanCount == 0) LinearLayoutManager(context).apply { isAutoMeasureEnabled = true }
        else GridLayoutManager(context, spanCount)
}

fun View.setOnClick(onClick: (View) -> Unit) {
    setOnClickListener { onClick(it) }
}

/** 多个View设置同一个点击事件，回调被点击View的id */
fun bindClicks(vararg views: View?, onClick: (id: Int) -> Unit) {
    // Null entries are skipped. Each non-null view gets its own listener, replacing any earlier
    // one. Views without an id report View.NO_ID.
    views.forEach { view -> view?.setOnClickListener { onClick(it.id) } }
}

/** 值为[Int.MAX_VALUE]的边距保持不变 */
fun View.setMargins(
    leftMargin: Int,
    topMargin: Int,
    rightMargin: Int,
    bottomMargin: Int
) = apply {
    // Throws if the layout params are null or are not margin params, for example before the view
    // has a parent. Example: setMargins(16, Int.MAX_VALUE, Int.MAX_VALUE, 0) changes only the left
    // and bottom margins.
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    if (leftMargin != Int.MAX_VALUE) lp.leftMargin = leftMargin
    if (topMargin != Int.MAX_VALUE) lp.topMargin = topMargin
    if (rightMargin != Int.MAX_VALUE) lp.rightMargin = rightMargin
    if (bottomMargin != Int.MAX_VALUE) lp.bottomMargin = bottomMargin
    // Reassigning the params makes the view request a new layout so the margins take effect.
    layoutParams = lp
}

/**
 * 给TextView添加drawableRight资源，id为drawable文件夹的资源id
 */
fun TextView.drawRight(@DrawableRes id: Int) =
    apply { setCompoundDrawables(null, null, ResourceUtil.getDrawable(id), null) }

fun EditText.addWatcher(listenerBuilder: TextChangeCallbacks.() -> Unit) {
    // The builder runs once, here. Each TextWatcher callback then forwards to its matching lambda
    // only if that lambda was set.
    val listener = TextChangeCallbacks().apply(listenerBuilder)
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(e: Editable?) {
            listener.onQueryChanged?.invoke(e.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            listener.onBeforeTextChanged?.invoke(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            listener.onTextChanged?.invoke(s, start, before, count)
        }
    })
}

/**
 * 返回去除前后空白字符的文本值
 */
fun EditText.trimmedContent(): String {
    // Skips characters at or below the space code, control characters included, first from the
    // front and then from the back. Example: "  ab \n" gives start 2 and end 3, so the result is
    // "ab". All-blank or empty text ends with start past end and returns "".
    val value = text.toString()
    var start = 0
    var end = value.length - 1
    var foundStart = false
    while (start <= end) {
        val c = value[if (!foundStart) start else end]
        if (c.code <= ' '.code) {
            if (!foundStart) {
                ++start
            } else {
                --end
            }
        } else {
            if (!foundStart) {
                foundStart = true
            } else {
                break
            }
        }
    }
    return value.subSequence(start, end + 1).toString()
}

/**
 * 创建页面监听器
 */
fun ViewPager.addPageListener(pageListener: ScrollCallbacks.() -> Unit) {
    // The listener is added, not set, so repeated calls stack and every registered builder fires.
    val page = ScrollCallbacks().apply(pageListener)
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            page.onPageScrollStateChanged?.invoke(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            page.onPageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            page.onPageSelected?.invoke(position)
        }

    })
}

/**
 * Same setup as setVertical but scrolling sideways and not reversed. For a grid, spanCount is the
 * number of rows, so 2 gives two rows.
 */
fun RecyclerView.setHorizontal(spanCount: Int = 0) = apply {
    setHasFixedSize(true)
    isNestedScrollingEnabled = false
    layoutManager =
        if (spanCount == 0) LinearLayoutManager(context, RecyclerView.HORIZONTAL, false).apply {
            isAutoMeasureEnabled = true
        } else
            GridLayoutManager(context, spanCount, RecyclerView.HORIZONTAL, false)
}

/**
 * setCompoundDrawables draws with the drawable's own bounds, which must already be set for it to
 * show; drawRight works the same way.
 */
fun TextView.drawLeft(@DrawableRes id: Int) =
    apply { setCompoundDrawables(ResourceUtil.getDrawable(id), null, null, null) }

fun TextView.clearDrawable() = apply { setCompoundDrawables(null, null, null, null) }

fun ImageView.setIDrawable(drawableRes: Int, colorRes: Int): ImageView {
    // mutate gives this view its own drawable state, so the tint does not spread to other views
    // that use the same resource.
    val drawable = DrawableCompat.wrap(ResourceUtil.getDrawable(drawableRes)).mutate()
    DrawableCompat.setTint(drawable, ResourceUtil.getColor(colorRes))
    setImageDrawable(drawable)
    return this
}
