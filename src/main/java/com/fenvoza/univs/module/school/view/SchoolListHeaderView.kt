/*
 * A header view that inflates headview_school_recommend_list into itself and fills it from a
 * StudioBean through setDetail. The attention label reflects attentionStatus, and tapping it calls
 * the callback registered through setListener. The view only displays the status and forwards the
 * tap; it does not change the status itself, so the caller must call setDetail again to refresh
 * the label.
 */
package com.fenvoza.univs.module.school.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvoza.univs.R
import com.fenvoza.univs.bean.StudioBean
import com.fenvoza.univs.utils.ext.setOnClick
import com.fenvoza.univs.utils.ext.loadCircleWithPlaceholder

class SchoolListHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    inner class ClickListeners {
        var action: (() -> Unit)? = null
            private set

        fun onAttentionClick(action: () -> Unit) {
            this.action = action
        }
    }

    private var listener: ClickListeners? = null
    /**
     * Each call replaces the previous listener with a freshly built one.
     */
    fun setListener(listenerBuilder: ClickListeners.() -> Unit) {
        listener = ClickListeners().also(listenerBuilder)
    }

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.headview_school_recommend_list, this)
    }

    /**
     * Looks the view up again on every access instead of caching it.
     */
    val header: LinearLayout
        get() = findViewById(R.id.llHeader)

    fun setDetail(bean: StudioBean) {
        findViewById<ImageView>(R.id.ivLogo).loadCircleWithPlaceholder(if (bean.logoFile.toString().isNullOrEmpty()) R.mipmap.ico_studio_placeholder
                else bean.logoFile.toString(), R.mipmap.ico_studio_placeholder)
        findViewById<TextView>(R.id.txtName).text = bean.studioName
        findViewById<TextView>(R.id.txtSummary).text = bean.summary
        findViewById<TextView>(R.id.txtSchool).text = "校园指数" + bean.index
        // Only the label text depends on attentionStatus; the click handler below is the same in
        // both states.
        if (bean.attentionStatus) {
            findViewById<TextView>(R.id.txtAttention).text = "已关注"
        } else {
            findViewById<TextView>(R.id.txtAttention).text = "+ 关注"
        }
        // Set again on every setDetail call, and the listener is read at click time, so it works
        // even if setListener is called after setDetail.
        findViewById<TextView>(R.id.txtAttention).setOnClick {
            listener?.action?.invoke()
        }
    }
}
