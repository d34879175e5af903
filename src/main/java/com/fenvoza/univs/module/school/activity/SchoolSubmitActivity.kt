/*
 * Screen for applying for a studio account: it sets the title and closes on the back button, the
 * only click it binds.
 */
package com.fenvoza.univs.module.school.activity

import android.widget.ImageView
import android.widget.TextView
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseActivity
import com.fenvoza.univs.utils.ext.bindClicks

/**
@useFor     校园号申请
 */
class SchoolSubmitActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_school_submit
    }

    override fun initViews() {
        findViewById<TextView>(R.id.txtTitle).text = "校园号申请"
    }

    override fun initData() {
        bindClicks(
            findViewById<ImageView>(R.id.ivBack)) {
                if (it == R.id.ivBack) finish()
        }
    }
}
