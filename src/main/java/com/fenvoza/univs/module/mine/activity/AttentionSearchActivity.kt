/*
 * Runs a two-tab search screen that pairs a ViewPager with an AttentionSearchFragment and a
 * RecommendSearchFragment under one search field. Every text change updates keyword. Pressing the
 * keyboard's search key hides the keyboard and passes keyword to the fragment on screen. Switching
 * tabs reruns the search on the newly shown fragment with the same keyword. The close button
 * finishes the activity.
 */
package com.fenvoza.univs.module.mine.activity

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenvoza.univs.R
import com.fenvoza.univs.base.commen.BaseActivity
import com.fenvoza.univs.module.mine.adapter.PageAdapter
import com.fenvoza.univs.module.mine.fragment.AttentionSearchFragment
import com.fenvoza.univs.module.mine.fragment.RecommendSearchFragment
import com.fenvoza.univs.thirdparty.XEditText
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.utils.ext.bindClicks
import com.fenvoza.univs.utils.ext.addPageListener

/**
 * 描述:搜索模块
 */
class AttentionSearchActivity : BaseActivity() {
    /**
     * Tab titles, kept in the same order as mFragments; PageAdapter gets both lists, so title i
     * labels fragment i.
     */
    private lateinit var mTitles: MutableList<String>

    private lateinit var mFragments: MutableList<Fragment>
    /**
     * Starts empty and is replaced on each text change; it is kept across page switches, so both
     * tabs search the same term.
     */
    private var keyword = ""
    private lateinit var mAdapter: PageAdapter
    /**
     * Starts at 0, matching the ViewPager's first page, until the page listener reports another
     * position.
     */
    private var currentIndex = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_attention_search
    }

    private fun initSearch() {
        // Makes the keyboard show a search key, whose action id the editor listener below checks.
        findViewById<EditText>(R.id.et_search).imeOptions = EditorInfo.IME_ACTION_SEARCH
        findViewById<XEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 收起键盘
                ResourceUtil.hideKeyboard(window.decorView)
                // currentIndex is only updated by the page listener, so it indexes mFragments in
                // the same order initPager added the fragments: 0 is AttentionSearchFragment, 1 is
                // RecommendSearchFragment.
                val fragment = mFragments[currentIndex]
                if (fragment is AttentionSearchFragment) {
                    fragment.search(keyword)
                }
                else {
                    (fragment as RecommendSearchFragment).search(keyword)
                }
                // 在这里触发搜索逻辑
            }
            // Returning false leaves the editor action unconsumed, so default handling still runs
            // after the search.
            false
        }
        findViewById<XEditText>(R.id.et_search).setOnXTextChangeListener {
            onTextChanged {
                // Lets the search action and page switches use the current text without reading
                // the view again.
                keyword = it
            }
        }
    }

    private fun initPager() {
        mTitles = mutableListOf()
        mFragments = mutableListOf()
        mTitles.add("我关注的校园号")
        mTitles.add("推荐校园号")
        mFragments.add(AttentionSearchFragment())
        mFragments.add(RecommendSearchFragment())
        mAdapter = PageAdapter(supportFragmentManager, mFragments, mTitles)
        findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        // setupWithViewPager creates the tabs from the adapter's page titles and keeps tab
        // selection and page position in step.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).addPageListener {
            // currentIndex is set before the search, so a later keyboard search also targets the
            // page now shown.
            onPageSelected = { position ->
                currentIndex = position
                // 切换页面后按当前关键字重新搜索
                val fragment = mFragments[currentIndex]
                if (fragment is AttentionSearchFragment) {
                    fragment.search(keyword)
                } else {
                    (fragment as RecommendSearchFragment).search(keyword)
                }
            }
        }
    }

    override fun initData() {
        bindClicks(findViewById<TextView>(R.id.tv_close_search)) { id: Int ->
            when (id) {
                R.id.tv_close_search -> {
                    finish()

                }
                else -> {

                }

            }

        }
    }


    override fun initViews() {
        // initPager must run before initSearch because the search listener reads mFragments, which
        // is only assigned here.
        initPager()
        initSearch()
    }
}
