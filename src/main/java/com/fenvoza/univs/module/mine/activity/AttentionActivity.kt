/*
 * Shows two tabbed pages, a followed list and a recommended list, each a fragment, in a ViewPager.
 * The header has a back button and a search button that opens AttentionSearchActivity.
 */
package com.fenvoza.univs.module.mine.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseActivity
import com.fenvoza.univs.module.mine.adapter.PageAdapter
import com.fenvoza.univs.module.mine.fragment.AttentionSchoolFragment
import com.fenvoza.univs.module.mine.fragment.RecommendSchoolFragment
import com.fenvoza.univs.utils.ext.bindClicks
import kotlinx.android.synthetic.main.activity_my_attention.*

/**
 * 我的关注
 */
class AttentionActivity : BaseActivity() {


    private lateinit var mFragments: MutableList<Fragment>
    private lateinit var mTitles: MutableList<String>
    private lateinit var mAdapter: PageAdapter

    /**
     * TAB初始化
     */
    private fun initTabs() {
        // mTitles and mFragments are paired by index, so a page added to one must be added to the
        // other at the same position.
        mTitles = mutableListOf()
        mFragments = mutableListOf()
        mTitles.add("我关注的校园号")
        mTitles.add("推荐校园号")

        mFragments.add(AttentionSchoolFragment())
        mFragments.add(RecommendSchoolFragment())

        mAdapter = PageAdapter(supportFragmentManager, mFragments, mTitles)
        viewPager!!.adapter = mAdapter
        // This runs after the adapter is set, so the tabs take their labels from mTitles.
        tabLayout!!.setupWithViewPager(viewPager)

    }


    override fun initViews() {
        txtTitle.text = "我的关注"
        initTabs()
    }

    override fun initData() {
        // Back closes this screen; search opens AttentionSearchActivity on top of it, leaving this
        // screen in place.
        bindClicks(ivSearch, ivBack){
            when(it){
                ivBack.id -> finish()
                ivSearch.id -> startActivity(Intent(this,AttentionSearchActivity::class.java))
            }
        }
    }


    override fun getLayoutId() = R.layout.activity_my_attention
}
